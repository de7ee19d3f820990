package com.Draleza;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

// Stand-in for the native engine (libGame) behind Main: nativeGetMarketCode() returns the store
// that the draleza.market setting names (default 2, T store); every other engine native stays the
// no-op that the instrumentation makes of it.
@Implements(className = "com.Draleza.Main", isInAndroidSdk = false)
public class ShadowMain extends ShadowActivity
{
	@Implementation
	protected int nativeGetMarketCode()
	{
		return Integer.getInteger("draleza.market", 2);
	}
}
