package com.feelingk.iap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.feelingk.iap.net.ItemAuth;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

// Stand-in for T store's in-app purchase library (IAPActivity, the activity a game extends): it
// reaches no store. popPurchaseDlg shows a purchase dialog: Cancel answers onDlgPurchaseCancel,
// Buy answers unpaid (onError 2003, HND_ERR_ITEMPURCHASE) unless a test's own call paid for the
// product (pay), when the purchase completes and the product is owned. sendItemWholeAuth answers
// the owned products (onWholeQuery), or onError 2004 (no purchase history) when there are none.
public class IAPActivity extends Activity
{
	private IAPLibSetting _setting;
	private final Set<String> _paid = new HashSet<String>();
	private final LinkedHashMap<String, ItemAuth> _owned = new LinkedHashMap<String, ItemAuth>();

	// A test's call: the store takes payment for this product.
	public void pay(String productId)
	{
		_paid.add(productId);
	}

	public void IAPLibInit(IAPLibSetting setting)
	{
		_setting = setting;
	}

	public void popPurchaseDlg(final String productId, String tid)
	{
		new AlertDialog.Builder(this)
			.setTitle(productId)
			.setPositiveButton("Buy", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (!_paid.contains(productId)) {
						_setting.ClientListener.onError(2003, 0);
						return;
					}
					ItemAuth item = new ItemAuth();
					item.pId = productId;
					item.pName = productId;
					_owned.put(productId, item);
					_setting.ClientListener.onItemPurchaseComplete();
				}
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					_setting.ClientListener.onDlgPurchaseCancel();
				}
			})
			.show();
	}

	public void sendItemWholeAuth()
	{
		if (_owned.isEmpty())
			_setting.ClientListener.onError(2004, 0);
		else
			_setting.ClientListener.onWholeQuery(_owned.values().toArray(new ItemAuth[0]));
	}
}
