package com.valdalin.nest.stub;

import com.valdalin.nest.location.JLocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the Nest core's location store (JLocationManager): keeps the last fix it is
 * handed; it counts as updated from a fix until Clear.
 */
@Implements(JLocationManager.class)
public class ShadowJLocationManager {
	public static float _latitude, _longitude;
	public static boolean _isUpdated = false;

	@Implementation
	protected static boolean IsUpdated() { return _isUpdated; }

	@Implementation
	protected static void Clear() { _isUpdated = false; }

	@Implementation
	protected static void DidUpdatedToLocation(float lat, float lon)
	{
		_latitude = lat;
		_longitude = lon;
		_isUpdated = true;
	}
}
