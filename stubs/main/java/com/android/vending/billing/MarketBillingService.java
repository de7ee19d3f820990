package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

// Stand-in for the market app's in-app billing service (Google Play), bound with the action
// "com.android.vending.billing.MarketBillingService.BIND": it reaches no store. It says billing
// is supported. It takes a purchase or restore request at once (RESPONSE_CODE 0 and a
// REQUEST_ID), then answers it by broadcasts to the requesting package: RESPONSE_CODE
// (request_id, response_code) and, for each order, PURCHASE_STATE_CHANGED (orderId, productId,
// purchaseState, purchaseTime, developerPayload). A purchase is answered unpaid (1: the user
// cancelled) unless a test's own call paid for the product (pay): then 0 and the order, purchased
// (state 0). Restoring answers 0 and sends again the orders completed here, so nothing is restored
// that no paid purchase made.
// Register it with a Service that has a context (Robolectric.setupService), as it broadcasts.
public class MarketBillingService extends Service
{
	private final Set<String> _paid = new HashSet<String>();
	private final ArrayList<Intent> _orders = new ArrayList<Intent>();
	private long _requestId = 0;

	// A test's call: the store takes payment for this product.
	public void pay(String productId)
	{
		_paid.add(productId);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return new IMarketBillingService.Stub() {
			public Bundle sendBillingRequest(Bundle request) {
				return answer(request);
			}
		};
	}

	private synchronized Bundle answer(Bundle request)
	{
		String method = request.getString("BILLING_REQUEST");
		String packageName = request.getString("PACKAGE_NAME");
		Bundle response = new Bundle();
		response.putInt("RESPONSE_CODE", 0);
		if ("CHECK_BILLING_SUPPORTED".equals(method))
			return response;

		// A purchase answer carries no PURCHASE_INTENT, unlike the market service, whose
		// REQUEST_PURCHASE answer includes the intent that shows checkout.
		long id = ++_requestId;
		response.putLong("REQUEST_ID", id);
		if ("REQUEST_PURCHASE".equals(method)) {
			String productId = request.getString("ITEM_ID");
			if (!_paid.contains(productId)) {
				sendResponseCode(packageName, id, 1);
				return response;
			}
			// The order's fields arrive as plain extras, unlike the market, which sends
			// PURCHASE_STATE_CHANGED with inapp_signed_data and inapp_signature. Other methods,
			// such as GET_PURCHASE_INFORMATION and CONFIRM_NOTIFICATIONS, only get code 0 and an
			// ID here.
			Intent order = new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
				.setPackage(packageName)
				.putExtra("orderId", String.valueOf(id))
				.putExtra("productId", productId)
				.putExtra("purchaseState", 0)
				.putExtra("purchaseTime", System.currentTimeMillis())
				.putExtra("developerPayload", request.getString("DEVELOPER_PAYLOAD"));
			_orders.add(order);
			sendResponseCode(packageName, id, 0);
			sendBroadcast(order);
		} else if ("RESTORE_TRANSACTIONS".equals(method)) {
			sendResponseCode(packageName, id, 0);
			for (Intent order : _orders)
				sendBroadcast(new Intent(order).setPackage(packageName));
		}
		return response;
	}

	private void sendResponseCode(String packageName, long requestId, int responseCode)
	{
		sendBroadcast(new Intent("com.android.vending.billing.RESPONSE_CODE")
			.setPackage(packageName)
			.putExtra("request_id", requestId)
			.putExtra("response_code", responseCode));
	}
}
