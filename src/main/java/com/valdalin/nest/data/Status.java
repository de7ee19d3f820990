/*
 * Holds two boolean status flags, didLogin and isLandscape, as public fields.
 */
package com.valdalin.nest.data;

public class Status
{	
	public boolean didLogin;
	public boolean isLandscape;
}
