package com.valdalin.nest.stub;

import com.valdalin.nest.data.JLocalData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the Nest core's local data (JLocalData): keeps the Facebook sign-in flag it is
 * given.
 */
@Implements(JLocalData.class)
public class ShadowJLocalData {
	public static boolean _isFacebookAuth = false;

	@Implementation
	protected static boolean IsFacebookAuth() { return _isFacebookAuth; }

	@Implementation
	protected static void SetFacebookAuth(boolean isAuth) { _isFacebookAuth = isAuth; }
}
