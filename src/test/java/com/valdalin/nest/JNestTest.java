/*
 * Checks that JNest.Initialize starts the core with the given game code and sends the device token
 * and language. It copies its raw XML resources to external files only when an existing copy's
 * size differs, asks for GPS updates, and starts an analyst timer whose ticks post AnalyzeResult
 * to the main looper. Destroy stops that timer. The singleton and its timer from earlier tests are
 * cleared first, so the checks see only this start.
 */
package com.valdalin.nest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import com.Draleza.Host;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.stub.ShadowJNest;
import com.valdalin.nest.stub.ShadowJRequestProcedure;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Timer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class JNestTest {

	private static byte[] raw(Activity activity, int id) throws Exception {
		try (InputStream in = activity.getResources().openRawResource(id)) {
			return in.readAllBytes();
		}
	}

	@Test
	public void initializeStartsTheCore() throws Exception {
		// A fresh SDK: what earlier starts in this JVM noted, and their timers, would answer for it.
		Host.Reset();
		((Timer) ReflectionHelpers.getField(JNest.SharedInstance(), "_analystTimer")).cancel();
		// Clearing the static instance makes SharedInstance build a new JNest below.
		ReflectionHelpers.setStaticField(JNest.class, "_instance", null);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// A device id of "0" is reported to the core as JTypes.NO_DEVICE_ID.
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("0");
		LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Copies from an earlier run: one of the resource's size is kept, one of another size replaced.
		File dir = activity.getExternalFilesDir(null);
		// A zero-filled copy with the resource's length: Initialize keeps it, so its first byte
		// stays 0.
		byte[] sameSize = new byte[raw(activity, R.raw.neststring).length];
		Files.write(new File(dir, "neststring.xml").toPath(), sameSize);
		// A one-byte copy whose size differs from the resource's, so it is overwritten with the
		// resource's bytes.
		Files.write(new File(dir, "internationaldialingcode.xml").toPath(), new byte[] { 'x' });

		JNest.SharedInstance().Initialize(activity, "2", 2);
		// Runs what Initialize posted to the main looper before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("2", ShadowJNest._gameCode);
		assertEquals(JTypes.NO_DEVICE_ID, ShadowJNest._deviceID);
		assertTrue(ShadowJRequestProcedure._requests.contains("SetDeviceToken 12345678901234567890"));
		assertTrue(ShadowJRequestProcedure._requests.contains("SetLanguageCode en"));
		assertEquals(sameSize.length, Files.readAllBytes(new File(dir, "neststring.xml").toPath()).length);
		assertEquals(0, Files.readAllBytes(new File(dir, "neststring.xml").toPath())[0]);
		assertEquals(new String(raw(activity, R.raw.internationaldialingcode)),
				new String(Files.readAllBytes(new File(dir, "internationaldialingcode.xml").toPath())));
		assertEquals(1, shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).size());

		// The timer's AnalyzeResult waits on the UI thread's queue until the looper runs it.
		int analyzed = ShadowJRequestProcedure._analyzeCount;
		// Polls up to 1000 times at 10 ms, about 10 seconds, until the timer posts something and
		// the looper is no longer idle.
		for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
			Thread.sleep(10);
		// The posted task has not run yet, so the count is unchanged until the looper is idled.
		assertEquals(analyzed, ShadowJRequestProcedure._analyzeCount);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowJRequestProcedure._analyzeCount > analyzed);

		// Destroy stops the timer: once a tick still running has posted, no AnalyzeResult follows.
		JNest.SharedInstance().Destroy();
		// The 100 ms wait lets a tick that is already running post its task, idling runs it, and
		// the 700 ms that follow must post nothing.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(700);
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
	}
}
