/*
 * Gives both sides of the billing exchange the same vocabulary. The enums turn the market's
 * integer codes into names by position. The strings name the intent actions, Bundle keys and
 * broadcast extras that BillingService reads and writes.
 */
package com.Draleza;

/**
 * Names and codes of the market's billing service (Google Play), shared by BillingService and the
 * classes that hand its answers on.
 */
public class Consts
{
	// The market's answers to a request, in the order of their codes (RESULT_OK is 0).
	public enum ResponseCode {
		RESULT_OK,
		RESULT_USER_CANCELED,
		RESULT_SERVICE_UNAVAILABLE,
		RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE,
		RESULT_DEVELOPER_ERROR,
		RESULT_ERROR;

		/**
		 * Looks the code up by position, so the constants' order must stay in step with the
		 * market's codes. An index outside 0 to 6, such as 7 or -1, throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public static ResponseCode valueOf(int index) {
			return values()[index];
		}
	}

	// The state of an order, in the order of their codes (PURCHASED is 0).
	public enum PurchaseState {
		PURCHASED,
		CANCELED,
		REFUNDED;

		/**
		 * Same lookup by position: 0 to 2 map to the three states and anything else throws.
		 * PurchaseDatabase stores these ordinals, so reordering the constants would change what
		 * saved rows mean.
		 */
		public static PurchaseState valueOf(int index) {
			return values()[index];
		}
	}

	/**
	 * bindService is limited to this package through Intent.setPackage.
	 */
	public static final String MARKET_PACKAGE = "com.android.vending";
	public static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";

	// Broadcasts of the market
	public static final String ACTION_RESPONSE_CODE = "com.android.vending.billing.RESPONSE_CODE";
	public static final String ACTION_PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED";

	// Keys of the requests sent to the market and of its answers
	public static final String BILLING_REQUEST_METHOD = "BILLING_REQUEST";
	public static final String BILLING_REQUEST_PACKAGE_NAME = "PACKAGE_NAME";
	public static final String BILLING_REQUEST_ITEM_ID = "ITEM_ID";
	public static final String BILLING_REQUEST_DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";
	public static final String BILLING_RESPONSE_RESPONSE_CODE = "RESPONSE_CODE";
	public static final String BILLING_RESPONSE_REQUEST_ID = "REQUEST_ID";

	// Extras of the market's broadcasts
	public static final String INAPP_REQUEST_ID = "request_id";
	public static final String INAPP_RESPONSE_CODE = "response_code";
	public static final String ORDER_ID = "orderId";
	public static final String PRODUCT_ID = "productId";
	public static final String PURCHASE_STATE = "purchaseState";
	public static final String PURCHASE_TIME = "purchaseTime";
	public static final String DEVELOPER_PAYLOAD = "developerPayload";
}
