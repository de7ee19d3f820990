/*
 * Test helper that plays the device and the native core around the game's activities under
 * Robolectric. Launch resets the shadows' recorded state, sets up the store services and the
 * accelerometer, and starts Main. Frames, OpenHub and Answer then drive the renderer, the hub
 * activity and the core's replies, and each ends with Idle so posted work has run before the test
 * checks anything. RequestID, Last, Message and Press read what the code under test sent or
 * showed, and Await waits for work done on other threads.
 */
package com.Draleza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.android.vending.billing.MarketBillingService;
import com.lguplus.common.bill.BillSocketService;
import com.lguplus.common.bill.IBillSocket;
import com.skt.arm.aidl.ArmService;
import com.skt.arm.aidl.IArmService;
import com.valdalin.nest.JNestManager;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.stub.ShadowAndroidUIController;
import com.valdalin.nest.stub.ShadowJData;
import com.valdalin.nest.stub.ShadowJNest;
import com.valdalin.nest.stub.ShadowJNestManager;
import com.valdalin.nest.stub.ShadowJRequestProcedure;
import com.valdalin.nest.ui.AndroidUIController.UIType;
import com.valdalin.nest.ui.main.MainActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.microedition.khronos.opengles.GL10;

import org.junit.Assert;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

/**
 * The host's part, as a phone and the native core would play it: registers the store apps'
 * services, launches Main, plays the GL thread's frames, opens the Nest hub as the core does and
 * delivers the core's answers through AndroidUIController.UIUpdateDlg.
 */
public class Host
{
	/**
	 * Launch sets these, and tests read them to check what the game did with each service.
	 */
	public static ArmService _arm;
	public static BillSocketService _billSocket;
	public static MarketBillingService _market;

	/** A GL10 that does nothing: the renderer's GL calls have no GPU here. */
	public static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> null);

	/**
	 * Every hub that OpenHub starts is kept here so Reset can destroy it.
	 */
	private static final List<ActivityController<MainActivity>> _hubs = new ArrayList<ActivityController<MainActivity>>();

	/** Clears what the stand-ins noted in an earlier test of the same sandbox, and closes its hubs. */
	public static void Reset()
	{
		// Hubs that a test has already destroyed are skipped, so destroy never runs twice on one
		// hub.
		for (ActivityController<MainActivity> hub : _hubs)
			if (!hub.get().isDestroyed())
				hub.destroy();
		_hubs.clear();
		ShadowMain._calls.clear();
		ShadowJData._values.clear();
		ShadowJNestManager._events.clear();
		ShadowJNestManager._socialScoring = false;
		ShadowJNestManager._functionString = "";
		ShadowJRequestProcedure._requests.clear();
		ShadowJNest._gameCode = ShadowJNest._deviceID = null;
	}

	/** Registers the store apps' services a phone would have installed and its accelerometer, then launches Main. */
	public static ActivityController<Main> Launch()
	{
		// Reset runs first, so each launch starts with empty records.
		Reset();
		// The accelerometer is added so that getDefaultSensor finds one for Main's tilt input.
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		_arm = Robolectric.setupService(ArmService.class);
		_billSocket = Robolectric.setupService(BillSocketService.class);
		_market = Robolectric.setupService(MarketBillingService.class);
		// Each binding makes bindService with that intent connect to the binder that the matching
		// service returns from onBind.
		Register(new Intent(IArmService.class.getName()), _arm);
		Register(new Intent(IBillSocket.class.getName()), _billSocket);
		// The market intent is registered with its package set, so a bind must name that package
		// to match it.
		Register(new Intent(Consts.MARKET_BILLING_SERVICE_ACTION).setPackage(Consts.MARKET_PACKAGE), _market);
		// setup runs the activity through create, start, resume and visible; Idle then runs
		// whatever those steps posted.
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Idle();
		return controller;
	}

	private static void Register(Intent intent, Service service)
	{
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, service.getClass()), service.onBind(intent));
	}

	/** The GL thread's part: a new surface of the given size, then frames. */
	public static void Frames(Main main, int width, int height, int frames)
	{
		// Creation, then a size change, then frames, in the order a GL thread calls a renderer;
		// every call gets the no-op GL.
		main._glView._renderer.onSurfaceCreated(GL, null);
		main._glView._renderer.onSurfaceChanged(GL, width, height);
		for (int i = 0; i < frames; i++)
			main._glView._renderer.onDrawFrame(GL);
		Idle();
	}

	public static void Idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the hub as the core does (UISetDlg, then ShowMainDlg) and starts the activity Main asked for. */
	public static ActivityController<MainActivity> OpenHub(Activity main, int tab, String... params)
	{
		// The dialog type and tab are handed over first. ShowMainDlg then makes Main start the
		// hub, and the hub's intent is taken from Main's started activities.
		ShadowAndroidUIController._controller.UISetDlg(UIType.UT_Main.ordinal(), tab, params);
		JNestManager.ShowMainDlg(true);
		Intent intent = shadowOf(main).getNextStartedActivity();
		ActivityController<MainActivity> hub = Robolectric.buildActivity(MainActivity.class, intent).setup();
		_hubs.add(hub);
		Idle();
		return hub;
	}

	/** Delivers a server answer as the core does. */
	public static void Answer(UIType type, JTypes.EventType event, String params, long requestID)
	{
		// Types and events travel as ordinals, the way the core passes them.
		ShadowAndroidUIController._controller.UIUpdateDlg(type.ordinal(), event.ordinal(), params, requestID);
		Idle();
	}

	/** The id the core's stand-in gave the last request recorded as the given text. */
	public static long RequestID(String request)
	{
		// Counts back one ID for each entry recorded after the last match. Example: requests A, B,
		// A, C with last ID 40 give index 2, so the result is 40 - (3 - 2) = 39. This holds only
		// while each recorded entry took the next ID; text that was never recorded gives index -1,
		// and so the last ID minus the list size.
		int index = ShadowJRequestProcedure._requests.lastIndexOf(request);
		return ShadowJRequestProcedure._lastRequestID - (ShadowJRequestProcedure._requests.size() - 1 - index);
	}

	/** Runs the main looper until the condition holds, for work done on other threads (10 s at most). */
	public static void Await(BooleanSupplier condition) throws InterruptedException
	{
		// Runs up to 1000 rounds of a 10 ms sleep followed by an Idle; on failure, the message
		// lists the recorded requests and events.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			Idle();
		}
		Assert.assertTrue(ShadowJRequestProcedure._requests + " " + ShadowJNestManager._events, condition.getAsBoolean());
	}

	/** The last request the core's stand-in recorded. */
	public static String Last()
	{
		return ShadowJRequestProcedure._requests.get(ShadowJRequestProcedure._requests.size() - 1);
	}

	/** The text of the last alert shown. */
	public static String Message()
	{
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Presses a button of the last alert shown. */
	public static void Press(int button)
	{
		// Idle follows the click so the button's handlers, and anything they post, have run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		Idle();
	}
}
