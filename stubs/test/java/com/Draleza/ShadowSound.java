package com.Draleza;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

// Stand-in for the native engine's sound callback (libGame): the music's end is noted in ShadowMain._calls.
@Implements(className = "com.Draleza.Sound", isInAndroidSdk = false)
public class ShadowSound
{
	@Implementation protected void nativeSoundMusicEndCallBack() { ShadowMain.Record("nativeSoundMusicEndCallBack"); }
}
