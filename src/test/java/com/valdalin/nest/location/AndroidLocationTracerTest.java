/*
 * Checks that AndroidLocationTracer, once started, clears the location manager stub's updated flag
 * and requests location updates. When a GPS fix arrives, it passes the fix's latitude and
 * longitude on and removes its requests.
 */
package com.valdalin.nest.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import com.valdalin.nest.stub.ShadowJLocationManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidLocationTracerTest {

	@Test
	public void fixReachesTheCoreAndUpdatesStopOnceItIsUpdated() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Set to true first so the test can see Start clear it.
		ShadowJLocationManager._isUpdated = true;

		AndroidLocationTracer tracer = new AndroidLocationTracer(activity);
		tracer.Start();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(false, ShadowJLocationManager._isUpdated);
		assertEquals(1, requestCount(locationManager));

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(37.5);
		fix.setLongitude(127.25);
		shadowOf(locationManager).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();

		// 37.5 and 127.25 are exact in float, so a zero delta still holds after the conversion.
		assertEquals(37.5f, ShadowJLocationManager._latitude, 0f);
		assertEquals(127.25f, ShadowJLocationManager._longitude, 0f);
		assertEquals(0, requestCount(locationManager));
	}

	private static int requestCount(LocationManager locationManager) {
		// Sums the requests over every provider, so a request left on any of them counts.
		int count = 0;
		for (String provider : locationManager.getAllProviders()) {
			count += shadowOf(locationManager).getLocationRequests(provider).size();
		}
		return count;
	}
}
