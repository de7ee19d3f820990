/*
 * Declares native static hooks: Clear, a float location push, and an IsUpdated query.
 */
package com.valdalin.nest.location;

public class JLocationManager
{
	public native static boolean IsUpdated();
	public native static void Clear();
	public native static void DidUpdatedToLocation(float lat, float lon);
}
