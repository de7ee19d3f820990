package com.samsungapps.plasma;

import java.util.ArrayList;

// Stand-in for Samsung Apps' in-app purchase library (Plasma): the listener through which it answers.
public interface PlasmaListener
{
	void onItemInformationListReceived(int transactionId, int resultCode, ArrayList<ItemInformation> list);

	void onPurchasedItemInformationListReceived(int transactionId, int resultCode,
			ArrayList<PurchasedItemInformation> list);

	void onPurchaseItemFinished(int transactionId, int resultCode, PurchasedItemInformation info);
}
