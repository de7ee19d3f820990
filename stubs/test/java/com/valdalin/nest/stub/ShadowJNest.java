package com.valdalin.nest.stub;

import com.valdalin.nest.JNest;
import com.valdalin.nest.core.JTypes;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the Nest core's start (the natives of JNest): InitNest keeps the game code and
 * device id it is handed and creates the UI through the controller NativeInit gave;
 * GetNoDeviceID is a fixed id.
 */
@Implements(JNest.class)
public class ShadowJNest {
	public static String _gameCode, _deviceID;

	@Implementation
	protected void InitNest(String gameCode, String deviceID, String localeCode, String countryName)
	{
		_gameCode = gameCode;
		_deviceID = deviceID;
		ShadowAndroidUIController._controller.UICreate();
	}

	@Implementation
	protected void DestroyNest() { ShadowAndroidUIController._controller.UIDestroy(); }

	@Implementation
	protected String GetNoDeviceID() { return JTypes.NO_DEVICE_ID; }
}
