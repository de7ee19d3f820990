package com.feelingk.iap;

import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

// Stand-in for T store's in-app purchase library: the listener through which it answers.
public class IAPLib
{
	public interface OnClientListener
	{
		void onError(int what, int extra);

		void onItemAuthInfo(ItemAuthInfo authInfo);

		Boolean onItemQueryComplete();

		void onItemUseQuery(ItemUse useInfo);

		void onWholeQuery(ItemAuth[] items);

		void onDlgError();

		void onDlgPurchaseCancel();

		void onItemPurchaseComplete();

		void onDlgAutoPurchaseInfoCancel();

		void onJoinDialogCancel();

		void onJuminNumberDlgCancel();

		void onPurchaseDismiss();
	}
}
