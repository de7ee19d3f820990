/*
 * Drives Main's purchase handling under each market, picked by the "draleza.market" system
 * property, and checks the purchase callbacks that ShadowMain records for the engine, in the order
 * they arrive. Start sets the property and launches. Calls drains the recorded purchase entries,
 * so each assertion sees only what happened since the last one. Order broadcasts a purchase-state
 * change and idles so receivers run. The googlePlay, tStore and samsungApps tests buy paid and
 * unpaid items, and ozStore inspects the request written to the bill socket stub and how each
 * connect, write or read failure ends the exchange.
 */
package com.Draleza;

import static com.Draleza.Host.Press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.lguplus.common.bill.BillSocketService;
import com.samsungapps.plasma.Plasma;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	/**
	 * Read when JUnit builds the instance, which it does anew for each test, so restoreMarket puts
	 * back the value each test found before it ran.
	 */
	private final String _market = System.getProperty("draleza.market");

	@After
	public void restoreMarket() {
		System.setProperty("draleza.market", _market);
	}

	private static ActivityController<Main> Start(String market) {
		// Set before Host.Launch so the activity it launches starts under this market.
		System.setProperty("draleza.market", market);
		return Host.Launch();
	}

	/** The purchase callbacks the engine got, since the last call. */
	private static List<String> Calls() {
		// Only entries starting with "nativePurchase" are returned, but the whole list is cleared,
		// so other recorded calls are dropped as well.
		List<String> calls = new ArrayList<String>();
		for (String call : ShadowMain._calls)
			if (call.startsWith("nativePurchase"))
				calls.add(call);
		ShadowMain._calls.clear();
		return calls;
	}

	/** An order's state as the market broadcasts it. */
	private static void Order(String orderId, String productId, int state) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Consts.ACTION_PURCHASE_STATE_CHANGED)
				.putExtra(Consts.ORDER_ID, orderId).putExtra(Consts.PRODUCT_ID, productId).putExtra(Consts.PURCHASE_STATE, state));
		// The broadcast reaches its receivers only when the main looper runs, hence the idle.
		Host.Idle();
	}

	@Test
	public void googlePlay() {
		Main main = Start("1").get();
		assertFalse(main.getPreferences(Context.MODE_PRIVATE).getBoolean("db_initialized", false));
		Host.Frames(main, 480, 800, 1);
		// The flag is false right after launch and true after one frame, so whatever sets it runs
		// from the first drawn frame rather than from the launch.
		assertTrue(main.getPreferences(Context.MODE_PRIVATE).getBoolean("db_initialized", false));
		main.ItemWholeAuth();
		main.BuyProduct("sword");
		Host.Idle();
		// With nothing owned, the whole-auth call reports "1 0", and buying an unpaid sword
		// reports a failure with no order id.
		assertEquals(Arrays.asList("nativePurchaseInit", "nativePurchaseItemWholeAuth 1 0", "nativePurchaseCallbackFailure"), Calls());

		// Both products are marked paid on the market stub before they are bought, so each
		// purchase below succeeds.
		Host._market.pay("sword");
		Host._market.pay("shield");
		main.BuyProduct("sword");
		Host.Idle();
		main.BuyProduct("shield");
		Host.Idle();
		main.ItemWholeAuth();
		// Each success is preceded by its product's order id, and the whole auth then lists both
		// owned products followed by the count 2.
		assertEquals(Arrays.asList("nativePurchaseSetOrderId sword", "nativePurchaseCallbackSuccess",
				"nativePurchaseSetOrderId shield", "nativePurchaseCallbackSuccess", "nativePurchaseItemWholeAuth sword shield 2"), Calls());

		// The next start restores nothing: the market would send the orders again.
		Host.Frames(Robolectric.buildActivity(Main.class).setup().get(), 480, 800, 1);
		// A second activity's first frame reports only the init call.
		assertEquals(Arrays.asList("nativePurchaseInit"), Calls());
	}

	@Test
	public void googlePlayOrdersKeepOneRowPerOwnedProduct() {
		ActivityController<Main> controller = Start("1");
		Main main = controller.get();
		Host.Frames(main, 480, 800, 1);
		// Each state-0 broadcast reports an order id and a success, even when the same order
		// repeats.
		Order("a", "sword", 0);
		Order("a", "sword", 0); // the same order again, as restoring sends it
		Order("b", "shield", 0);
		Order("b", "shield", 2); // refunded
		// The repeated order a leaves one sword row, and state 2 for order b reports a failure and
		// drops shield, so the whole auth lists only "sword 1".
		main.ItemWholeAuth();
		assertEquals(Arrays.asList("nativePurchaseInit", "nativePurchaseSetOrderId sword", "nativePurchaseCallbackSuccess",
				"nativePurchaseSetOrderId sword", "nativePurchaseCallbackSuccess", "nativePurchaseSetOrderId shield",
				"nativePurchaseCallbackSuccess", "nativePurchaseCallbackFailure", "nativePurchaseItemWholeAuth sword 1"), Calls());

		// Stopped, the game hears of no order, but the order is stored.
		controller.pause().stop();
		Order("c", "shield", 0);
		// After restart, no order id or success is reported for order c, yet the whole auth counts
		// shield again, which makes 2 products.
		controller.restart();
		main.ItemWholeAuth();
		assertEquals(Arrays.asList("nativePurchaseItemWholeAuth sword shield 2"), Calls());
	}

	@Test
	public void tStore() {
		Main main = Start("2").get();
		Host.Frames(main, 480, 800, 1);
		main.ItemWholeAuth();
		main.BuyProduct("sword");
		Host.Idle();
		// The unpaid purchase opens a dialog titled with the product id.
		assertEquals("sword", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		Press(AlertDialog.BUTTON_POSITIVE); // unpaid
		// Error 2004 (nothing owned) and the unpaid purchase each report a failure.
		assertEquals(Arrays.asList("nativePurchaseInit", "nativePurchaseItemWholeAuth 1 0", "nativePurchaseCallbackFailure",
				"nativePurchaseCallbackFailure"), Calls());

		for (String item : new String[] { "sword", "shield" }) {
			// main.pay marks the item paid before buying, so pressing the positive button this
			// time reports a success.
			main.pay(item);
			main.BuyProduct(item);
			Host.Idle();
			Press(AlertDialog.BUTTON_POSITIVE);
		}
		main.ItemWholeAuth();
		assertEquals(Arrays.asList("nativePurchaseCallbackSuccess", "nativePurchaseCallbackSuccess",
				"nativePurchaseItemWholeAuth sword shield 2"), Calls());
	}

	@Test
	public void samsungApps() {
		Main main = Start("4").get();
		// A call with these arguments shows no dialog.
		main.onPurchaseItemFinished(0, 100, null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		((Plasma) ReflectionHelpers.getField(main, "_plasma")).pay("sword");
		main.BuyProduct("sword");
		Host.Idle();
		assertEquals(Arrays.asList("nativePurchaseSetOrderId sword", "nativePurchaseCallbackSuccess"), Calls());

		main.BuyProduct("shield");
		Host.Idle();
		// An unpaid shield sends no callback to the engine; the failure shows only as a message.
		assertEquals(Arrays.asList(), Calls());
		assertEquals("Failed to purchase the item", Host.Message());

		// A fresh launch, so the failing item-list request is seen on a dialog of its own.
		main = Start("4").get();
		main.requestItemInformation();
		Host.Idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("Failed to retrieve the item list", Host.Message());
	}

	/** Waits for the bill socket exchanges started so far to unbind, n in all. */
	private static void Ended(int n) throws InterruptedException {
		// Waits until at least n connections are unbound and then asserts exactly n, so an extra
		// unbind also fails the test.
		Host.Await(() -> shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size() >= n);
		assertEquals(n, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
	}

	@Test
	public void ozStore() throws Exception {
		Main main = Start("3").get();
		BillSocketService socket = Host._billSocket;
		// Launching starts one exchange, which unbinds when it is done.
		Ended(1);
		assertEquals("YOUR_OZSTORE_AID", socket._aid);
		assertTrue(socket._closed);
		byte[] request = socket._written;
		// The 36-byte request carries a 12-character id at offsets 4 to 15 and two 4-character
		// fields at 16 to 19 and 20 to 23.
		assertEquals(36, request.length);
		assertEquals("YOUR_OZSTORE", new String(request, 4, 12));
		assertEquals("YOUR", new String(request, 16, 4));
		assertEquals("1100", new String(request, 20, 4));
		// Read returns false for the stub's starting status and true once the status is set to
		// 500.
		assertFalse(main.Read());
		socket._status = 500;
		assertTrue(main.Read());

		// A failed connect ends before writing; a failed write or read closes the socket.
		socket._connect = false;
		socket._written = null;
		socket._closed = false;
		// Each new activity starts another exchange on the same stub, so the expected unbind count
		// rises from 2 to 4.
		Robolectric.buildActivity(Main.class).setup();
		Ended(2);
		assertNull(socket._written);
		assertFalse(socket._closed);
		socket._connect = true;
		socket._write = false;
		Robolectric.buildActivity(Main.class).setup();
		Ended(3);
		assertTrue(socket._closed);
		socket._closed = false;
		socket._write = true;
		socket._read = false;
		Robolectric.buildActivity(Main.class).setup();
		Ended(4);
		assertTrue(socket._closed);
	}
}
