package com.Draleza;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

// Stand-in for the native engine (libGame) behind Main: nativeGetMarketCode() returns the store
// that the draleza.market setting names (default 2, T store); every other engine native that
// this class and the other engine shadows list notes its name and arguments in _calls, for the
// host's part to read.
@Implements(className = "com.Draleza.Main", isInAndroidSdk = false)
public class ShadowMain extends ShadowActivity
{
	public static final List<String> _calls = Collections.synchronizedList(new ArrayList<String>());

	public static void Record(String name, Object... args)
	{
		StringBuilder call = new StringBuilder(name);
		for (Object arg : args)
			call.append(' ').append(arg instanceof float[] ? Arrays.toString((float[]) arg) : String.valueOf(arg));
		_calls.add(call.toString());
	}

	@Implementation
	protected int nativeGetMarketCode()
	{
		return Integer.getInteger("draleza.market", 2);
	}

	@Implementation protected void nativePurchaseCallbackSuccess() { Record("nativePurchaseCallbackSuccess"); }
	@Implementation protected void nativePurchaseCallbackFailure() { Record("nativePurchaseCallbackFailure"); }
	@Implementation protected void nativePurchaseItemWholeAuth(String itemIdList, int itemCount) { Record("nativePurchaseItemWholeAuth", itemIdList, itemCount); }
	@Implementation protected void nativePurchaseSetOrderId(String orderId) { Record("nativePurchaseSetOrderId", orderId); }
	@Implementation protected void nativePurchaseInit() { Record("nativePurchaseInit"); }
	@Implementation protected void nativeSetLanguageCode(int langCode) { Record("nativeSetLanguageCode", langCode); }
	@Implementation protected void nativeDefaultStop() { Record("nativeDefaultStop"); }
	@Implementation protected void nativeDefaultRestart() { Record("nativeDefaultRestart"); }
	@Implementation protected void nativeDefaultPause() { Record("nativeDefaultPause"); }
	@Implementation protected void nativeDefaultResume() { Record("nativeDefaultResume"); }
	@Implementation protected void nativeDefaultResume2() { Record("nativeDefaultResume2"); }
}
