/*
 * Holds two boolean flags: whether an email and a password are set.
 */
package com.valdalin.nest.data;

public class ActivateInfo
{
	public boolean isSetEmail;
	public boolean isSetPassword;
}
