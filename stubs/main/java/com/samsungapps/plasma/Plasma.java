package com.samsungapps.plasma;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

// Stand-in for Samsung Apps' in-app purchase library (Plasma): it reaches no store. Each answer
// comes to the listener on the main thread after the caller's turn. Result 0 is success, any
// other a failure: the item list request fails (1, no store to list from), and a purchase is
// answered unpaid (1) unless a test's own call paid for the item (pay), when it finishes with 0
// and the item's information.
public class Plasma
{
	private PlasmaListener _listener;
	private final Set<String> _paid = new HashSet<String>();
	private final Handler _handler = new Handler(Looper.getMainLooper());

	public Plasma(String itemGroupId, Context context)
	{
	}

	// A test's call: the store takes payment for this item.
	public void pay(String itemId)
	{
		_paid.add(itemId);
	}

	public void setPlasmaListener(PlasmaListener listener)
	{
		_listener = listener;
	}

	public void setDeveloperFlag(int flag)
	{
	}

	public void requestItemInformationList(final int transactionId, int startNum, int endNum)
	{
		_handler.post(new Runnable() {
			public void run() {
				_listener.onItemInformationListReceived(transactionId, 1, new ArrayList<ItemInformation>());
			}
		});
	}

	public void requestPurchaseItem(final int transactionId, final String itemId)
	{
		_handler.post(new Runnable() {
			public void run() {
				if (_paid.contains(itemId))
					_listener.onPurchaseItemFinished(transactionId, 0, new PurchasedItemInformation(itemId));
				else
					_listener.onPurchaseItemFinished(transactionId, 1, null);
			}
		});
	}
}
