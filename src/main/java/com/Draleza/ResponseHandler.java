/*
 * Keeps one static observer slot shared by the registering UI code and the billing callbacks.
 * Every read and write of the slot happens under the class monitor, so a null check and the post
 * that follows see the same observer.
 */
package com.Draleza;

import android.content.Context;

import com.Draleza.BillingService.RequestPurchase;
import com.Draleza.BillingService.RestoreTransactions;
import com.Draleza.Consts.PurchaseState;
import com.Draleza.Consts.ResponseCode;

/**
 * Hands the market's answers from BillingService on to the registered PurchaseObserver; answers
 * that come while none is registered reach no observer. A change of an order's state is written to
 * the PurchaseDatabase first, whether or not an observer is registered.
 */
public class ResponseHandler
{
	/**
	 * Holds at most one observer; register replaces any earlier one.
	 */
	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer)
	{
		sPurchaseObserver = observer;
	}

	public static synchronized void unregister(PurchaseObserver observer)
	{
		// Clears the slot whichever observer is passed.
		sPurchaseObserver = null;
	}

	static synchronized void checkBillingSupportedResponse(boolean supported)
	{
		if (sPurchaseObserver != null)
			sPurchaseObserver.postBillingSupported(supported);
	}

	static synchronized void responseCodeReceived(RequestPurchase request, ResponseCode responseCode)
	{
		if (sPurchaseObserver != null)
			sPurchaseObserver.postRequestPurchaseResponse(request, responseCode);
	}

	static synchronized void responseCodeReceived(RestoreTransactions request, ResponseCode responseCode)
	{
		if (sPurchaseObserver != null)
			sPurchaseObserver.postRestoreTransactionsResponse(request, responseCode);
	}

	static void purchaseResponse(Context context, PurchaseState purchaseState, String productId,
			String orderId, long purchaseTime, String developerPayload)
	{
		// Opens a fresh database per order and closes it straight after. This runs outside the
		// class monitor, so a slow write does not block register or other answers. The recount
		// happens even with no observer registered, so the table stays current.
		PurchaseDatabase db = new PurchaseDatabase(context);
		int quantity = db.updatePurchase(orderId, productId, purchaseState);
		db.close();

		synchronized (ResponseHandler.class) {
			if (sPurchaseObserver != null)
				sPurchaseObserver.postPurchaseStateChange(purchaseState, productId, quantity,
						purchaseTime, developerPayload, orderId);
		}
	}
}
