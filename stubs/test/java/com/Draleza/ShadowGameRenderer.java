/*
 * Robolectric runs these in place of GameRenderer's methods; resize logs e.g. "nativeDefaultResize
 * 480 320".
 */
package com.Draleza;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

// Stand-in for the native engine's frame calls (libGame): each is noted in ShadowMain._calls.
@Implements(className = "com.Draleza.GameRenderer", isInAndroidSdk = false)
public class ShadowGameRenderer
{
	@Implementation protected void nativeDefaultStep() { ShadowMain.Record("nativeDefaultStep"); }
	@Implementation protected void nativeDefaultResize(int width, int height) { ShadowMain.Record("nativeDefaultResize", width, height); }
	@Implementation protected void nativeDefaultUnloadTexture() { ShadowMain.Record("nativeDefaultUnloadTexture"); }
	@Implementation protected void nativeDefaultReloadTexture() { ShadowMain.Record("nativeDefaultReloadTexture"); }
	@Implementation protected void nativeDefaultStartReload() { ShadowMain.Record("nativeDefaultStartReload"); }
}
