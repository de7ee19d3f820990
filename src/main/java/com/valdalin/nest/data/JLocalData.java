/*
 * Declares native static methods that read and set a Facebook auth flag.
 */
package com.valdalin.nest.data;

public class JLocalData
{
	public native static boolean IsFacebookAuth();
	public native static void SetFacebookAuth(boolean isAuth);
}
