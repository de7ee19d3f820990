package com.Draleza;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

// Stand-in for the phone's rule on binding a service by an action alone (as Main binds the store
// apps' services): Android refuses it only to apps that target API 21 or later, where Robolectric
// refuses it always.
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ShadowServiceIntentContextImpl extends ShadowContextImpl
{
	@Override
	protected void validateServiceIntent(Intent intent)
	{
		// Below API 21 Android logs a warning for an implicit intent; here nothing is logged.
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP)
			super.validateServiceIntent(intent);
	}
}
