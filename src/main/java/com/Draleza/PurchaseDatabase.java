/*
 * Rebuilds a product's owned quantity from order history each time an order changes, instead of
 * adding or subtracting. updatePurchase upserts the order, counts that product's PURCHASED orders,
 * and writes or deletes the product's row, and queryAllPurchasedItems reads the resulting table.
 * The helper opens the file lazily, and the owner must close each instance.
 */
package com.Draleza;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.Draleza.Consts.PurchaseState;

/**
 * The products owned through the market, on SQLite: one row per product, its ID in "_id", with
 * the quantity owned, which is the number of its orders whose last state is PURCHASED. The orders'
 * states are kept by order ID, so an order the market reports again (as restoring does) counts
 * once; a product owned 0 times has no row.
 */
public class PurchaseDatabase
{
	private static final String DATABASE_NAME = "purchase.db";
	private static final String PURCHASE_HISTORY_TABLE = "history";
	private static final String PURCHASED_ITEMS_TABLE = "purchased";

	private final SQLiteOpenHelper mHelper;

	public PurchaseDatabase(Context context)
	{
		// The helper creates both tables on first open: the history table is keyed by order ID and
		// the owned table by product ID.
		mHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + PURCHASE_HISTORY_TABLE
						+ " (_id TEXT PRIMARY KEY, productId TEXT, state INTEGER)");
				db.execSQL("CREATE TABLE " + PURCHASED_ITEMS_TABLE + " (_id TEXT PRIMARY KEY, quantity INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public Cursor queryAllPurchasedItems()
	{
		// Returns all columns of every owned product; the caller closes the returned cursor.
		return mHelper.getReadableDatabase().query(PURCHASED_ITEMS_TABLE, null, null, null, null, null, null);
	}

	/** Records the order's state and recounts its product; returns the quantity now owned. */
	int updatePurchase(String orderId, String productId, PurchaseState purchaseState)
	{
		SQLiteDatabase db = mHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("_id", orderId);
		values.put("productId", productId);
		values.put("state", purchaseState.ordinal());
		// replace overwrites a row with the same order ID, so a repeated report of an order
		// changes its state instead of adding a second order.
		db.replace(PURCHASE_HISTORY_TABLE, null, values);

		Cursor cursor = db.query(PURCHASE_HISTORY_TABLE, new String[] { "_id" }, "productId=? AND state=?",
				new String[] { productId, String.valueOf(PurchaseState.PURCHASED.ordinal()) }, null, null, null);
		// Example: orders A and B for one product, both PURCHASED, count 2. If B is then reported
		// REFUNDED the count is 1, and once A is refunded too it is 0 and the product's row is
		// deleted.
		int quantity = cursor.getCount();
		cursor.close();

		if (quantity > 0) {
			values = new ContentValues();
			values.put("_id", productId);
			values.put("quantity", quantity);
			db.replace(PURCHASED_ITEMS_TABLE, null, values);
		} else {
			db.delete(PURCHASED_ITEMS_TABLE, "_id=?", new String[] { productId });
		}
		return quantity;
	}

	public void close()
	{
		mHelper.close();
	}
}
