/*
 * Drives each billing request through a life cycle kept under the BillingService monitor. A
 * request made before the service connects waits in mPendingRequests, and onServiceConnected sends
 * that queue in order. A request the market accepts with an ID then waits in mSentRequests until
 * the matching RESPONSE_CODE broadcast takes it out. setContext has to come before the first
 * request, since binding, registering and the request Bundle all use mContext. After unbind, no
 * broadcasts arrive.
 */
package com.Draleza;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.Draleza.Consts.PurchaseState;
import com.Draleza.Consts.ResponseCode;
import com.android.vending.billing.IMarketBillingService;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * The application's connection to the market's billing service (Google Play). A request binds the
 * service when it is not bound yet, and waits for the binding. The market answers a request at
 * once with a response code, and, when it takes the request, with a request ID; the rest of the
 * answer comes later in the market's broadcasts, which this class receives while bound:
 * RESPONSE_CODE for a request and PURCHASE_STATE_CHANGED for an order. Every answer goes on to
 * ResponseHandler. Requests may come from any thread; answers come on the UI thread, except an
 * immediate refusal, which comes on the requesting thread.
 */
public class BillingService extends BroadcastReceiver implements ServiceConnection
{
	private Context mContext;
	private IMarketBillingService mService;
	/**
	 * mBound means bindService succeeded and the receiver is registered; mConnected means
	 * onServiceConnected has since delivered mService. A service can be bound but not yet
	 * connected, and requests queue in that gap.
	 */
	private boolean mBound = false;
	private boolean mConnected = false;

	/**
	 * Requests waiting for the connection; onServiceConnected sends them in arrival order.
	 */
	private final LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();
	/**
	 * Requests the market accepted, keyed by the request ID it returned. The first RESPONSE_CODE
	 * broadcast with that ID removes the entry.
	 */
	private final HashMap<Long, BillingRequest> mSentRequests = new HashMap<Long, BillingRequest>();

	abstract class BillingRequest
	{
		// The request's Bundle for the market, with its method and this package's name.
		protected Bundle makeRequestBundle(String method)
		{
			Bundle request = new Bundle();
			request.putString(Consts.BILLING_REQUEST_METHOD, method);
			request.putString(Consts.BILLING_REQUEST_PACKAGE_NAME, mContext.getPackageName());
			return request;
		}

		protected abstract Bundle request();

		protected abstract void responseCodeReceived(ResponseCode responseCode);

		// Sends the request now when the service is bound, or after binding; false when the
		// service cannot be bound.
		boolean runRequest()
		{
			// Holding the service's monitor makes the mConnected check and the queueing one step
			// with onServiceConnected, so a request cannot be queued just after the queue was
			// drained.
			synchronized (BillingService.this) {
				if (mConnected) {
					run();
					return true;
				}
				// The request is queued before binding, so it is already there when
				// onServiceConnected runs. When the service is bound but not connected,
				// bindToMarketBillingService just returns true and the request waits for that
				// connection.
				mPendingRequests.add(this);
				return bindToMarketBillingService();
			}
		}

		/**
		 * Sends the Bundle and settles the outcome. An accepted request with an ID is parked for
		 * its broadcast; anything else, including a null service or a RemoteException, goes to
		 * responseCodeReceived at once on the calling thread. Callers hold the BillingService
		 * monitor.
		 */
		void run()
		{
			ResponseCode responseCode = ResponseCode.RESULT_SERVICE_UNAVAILABLE;
			try {
				if (mService != null) {
					Bundle response = mService.sendBillingRequest(request());
					// ResponseCode.valueOf indexes the enum by the integer, so a code past
					// RESULT_ERROR throws.
					responseCode = ResponseCode.valueOf(response.getInt(Consts.BILLING_RESPONSE_RESPONSE_CODE));
					// An OK answer without a request ID is final, so it falls through and is
					// reported now.
					if (responseCode == ResponseCode.RESULT_OK && response.containsKey(Consts.BILLING_RESPONSE_REQUEST_ID)) {
						mSentRequests.put(response.getLong(Consts.BILLING_RESPONSE_REQUEST_ID), this);
						return;
					}
				}
			} catch (RemoteException e) {
				// Later runs find mService null and report RESULT_SERVICE_UNAVAILABLE.
				mService = null;
			}
			responseCodeReceived(responseCode);
		}
	}

	class CheckBillingSupported extends BillingRequest
	{
		@Override
		protected Bundle request()
		{
			return makeRequestBundle("CHECK_BILLING_SUPPORTED");
		}

		@Override
		protected void responseCodeReceived(ResponseCode responseCode)
		{
			// Only RESULT_OK counts as supported; every other code, including an unavailable
			// service, reports false.
			ResponseHandler.checkBillingSupportedResponse(responseCode == ResponseCode.RESULT_OK);
		}
	}

	public class RequestPurchase extends BillingRequest
	{
		public final String mProductId;
		public final String mDeveloperPayload;

		public RequestPurchase(String itemId, String developerPayload)
		{
			mProductId = itemId;
			mDeveloperPayload = developerPayload;
		}

		@Override
		protected Bundle request()
		{
			Bundle request = makeRequestBundle("REQUEST_PURCHASE");
			request.putString(Consts.BILLING_REQUEST_ITEM_ID, mProductId);
			// When there is no payload, the key is left out of the Bundle.
			if (mDeveloperPayload != null)
				request.putString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD, mDeveloperPayload);
			return request;
		}

		@Override
		protected void responseCodeReceived(ResponseCode responseCode)
		{
			ResponseHandler.responseCodeReceived(this, responseCode);
		}
	}

	public class RestoreTransactions extends BillingRequest
	{
		@Override
		protected Bundle request()
		{
			return makeRequestBundle("RESTORE_TRANSACTIONS");
		}

		@Override
		protected void responseCodeReceived(ResponseCode responseCode)
		{
			ResponseHandler.responseCodeReceived(this, responseCode);
		}
	}

	public void setContext(Context context)
	{
		mContext = context;
	}

	public boolean checkBillingSupported()
	{
		return new CheckBillingSupported().runRequest();
	}

	public boolean requestPurchase(String productId, String developerPayload)
	{
		return new RequestPurchase(productId, developerPayload).runRequest();
	}

	public boolean restoreTransactions()
	{
		return new RestoreTransactions().runRequest();
	}

	/**
	 * Called only from runRequest, with the monitor held. The receiver is registered only when
	 * binding succeeds, so unbind can tie unregisterReceiver to mBound.
	 */
	private boolean bindToMarketBillingService()
	{
		if (mBound)
			return true;
		// setPackage limits the bind intent to the market package.
		mBound = mContext.bindService(new Intent(Consts.MARKET_BILLING_SERVICE_ACTION).setPackage(Consts.MARKET_PACKAGE), this,
				Context.BIND_AUTO_CREATE);
		if (mBound) {
			IntentFilter filter = new IntentFilter(Consts.ACTION_RESPONSE_CODE);
			filter.addAction(Consts.ACTION_PURCHASE_STATE_CHANGED);
			mContext.registerReceiver(this, filter);
		}
		return mBound;
	}

	public synchronized void unbind()
	{
		// Both calls run only when bound, because Android's unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered.
		if (mBound) {
			mContext.unregisterReceiver(this);
			mContext.unbindService(this);
			mBound = false;
		}
		mConnected = false;
		mService = null;
	}

	public synchronized void onServiceConnected(ComponentName name, IBinder service)
	{
		mService = IMarketBillingService.Stub.asInterface(service);
		mConnected = true;
		// Each queued request is sent with the monitor still held, so a request from another
		// thread cannot overtake the queue.
		while (!mPendingRequests.isEmpty())
			mPendingRequests.remove().run();
	}

	public synchronized void onServiceDisconnected(ComponentName name)
	{
		mService = null;
		mConnected = false;
	}

	@Override
	public synchronized void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if (Consts.ACTION_RESPONSE_CODE.equals(action)) {
			// A broadcast whose ID is unknown or already answered finds nothing and is ignored; a
			// missing ID looks up -1. When the code extra is absent, it defaults to RESULT_ERROR.
			BillingRequest request = mSentRequests.remove(intent.getLongExtra(Consts.INAPP_REQUEST_ID, -1));
			if (request != null)
				request.responseCodeReceived(ResponseCode.valueOf(intent.getIntExtra(Consts.INAPP_RESPONSE_CODE,
						ResponseCode.RESULT_ERROR.ordinal())));
		} else if (Consts.ACTION_PURCHASE_STATE_CHANGED.equals(action)) {
			// A missing state counts as CANCELED and a missing time as 0. The database write runs
			// on this thread with the service's monitor held.
			ResponseHandler.purchaseResponse(mContext,
					PurchaseState.valueOf(intent.getIntExtra(Consts.PURCHASE_STATE, PurchaseState.CANCELED.ordinal())),
					intent.getStringExtra(Consts.PRODUCT_ID), intent.getStringExtra(Consts.ORDER_ID),
					intent.getLongExtra(Consts.PURCHASE_TIME, 0), intent.getStringExtra(Consts.DEVELOPER_PAYLOAD));
		}
	}
}
