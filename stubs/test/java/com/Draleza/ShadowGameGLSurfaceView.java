/*
 * Robolectric runs these in place of GameGLSurfaceView's methods; touch arrays are logged by
 * content, e.g. "nativeDefaultTouchDown [1.0] [2.0] 1".
 */
package com.Draleza;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

// Stand-in for the native engine's input calls (libGame): each is noted in ShadowMain._calls.
@Implements(className = "com.Draleza.GameGLSurfaceView", isInAndroidSdk = false)
public class ShadowGameGLSurfaceView extends ShadowGLSurfaceView
{
	@Implementation protected void nativeDefaultInit(String path, String path2) { ShadowMain.Record("nativeDefaultInit", path, path2); }
	@Implementation protected void nativeDefaultTouchDown(float[] x, float[] y, int count) { ShadowMain.Record("nativeDefaultTouchDown", x, y, count); }
	@Implementation protected void nativeDefaultTouchMove(float[] x, float[] y, int count) { ShadowMain.Record("nativeDefaultTouchMove", x, y, count); }
	@Implementation protected void nativeDefaultTouchUp(float[] x, float[] y, int count) { ShadowMain.Record("nativeDefaultTouchUp", x, y, count); }
	@Implementation protected void nativeDefaultAccelerometer(float x, float y, float z) { ShadowMain.Record("nativeDefaultAccelerometer", x, y, z); }
}
