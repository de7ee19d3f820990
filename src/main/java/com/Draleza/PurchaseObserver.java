/*
 * Bridges the billing callbacks to the UI thread. ResponseHandler calls the post methods from the
 * billing threads, and each one captures its arguments in a Runnable. The Handler later runs the
 * matching abstract callback, which a subclass implements.
 */
package com.Draleza;

import android.app.Activity;
import android.os.Handler;

import com.Draleza.BillingService.RequestPurchase;
import com.Draleza.BillingService.RestoreTransactions;
import com.Draleza.Consts.PurchaseState;
import com.Draleza.Consts.ResponseCode;

/**
 * Receives the market's answers once registered with ResponseHandler. The answers come on whatever
 * thread received them; each callback is posted through the handler, so it runs on the handler's
 * thread (the UI thread for a handler made there).
 */
public abstract class PurchaseObserver
{
	/**
	 * The only state here; every callback goes through it.
	 */
	private final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler)
	{
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload, String orderId);

	public abstract void onRequestPurchaseResponse(RequestPurchase request, ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(RestoreTransactions request, ResponseCode responseCode);

	/**
	 * The arguments are final so the Runnable can capture them. The callback runs later, so it can
	 * still arrive after ResponseHandler.unregister.
	 */
	void postBillingSupported(final boolean supported)
	{
		mHandler.post(new Runnable() {
			public void run() {
				onBillingSupported(supported);
			}
		});
	}

	/**
	 * quantity is the count PurchaseDatabase computed for itemId after recording this order.
	 */
	void postPurchaseStateChange(final PurchaseState purchaseState, final String itemId,
			final int quantity, final long purchaseTime, final String developerPayload, final String orderId)
	{
		mHandler.post(new Runnable() {
			public void run() {
				onPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime, developerPayload, orderId);
			}
		});
	}

	void postRequestPurchaseResponse(final RequestPurchase request, final ResponseCode responseCode)
	{
		mHandler.post(new Runnable() {
			public void run() {
				onRequestPurchaseResponse(request, responseCode);
			}
		});
	}

	void postRestoreTransactionsResponse(final RestoreTransactions request, final ResponseCode responseCode)
	{
		mHandler.post(new Runnable() {
			public void run() {
				onRestoreTransactionsResponse(request, responseCode);
			}
		});
	}
}
