/*
 * Gives native code access to the activity. Init registers with native code and stores the
 * activity and Main, which the SD-card path query and the dip-to-pixel conversion then use.
 */
package com.Draleza;

import android.app.Activity;

public class DefaultManager extends Activity {

	public GameGLSurfaceView _glViewTemp;
	public Activity _activity;

	public Main _main;

	public void Init(Activity activity, Main main) {
		nativeDefaultCallback();
		_activity = activity;

		_main = main;

		System.out.println("Default Manager Init Complete");
	}

	public byte[] ReturnSDCardPath() {
		return _main.returnSDCardPath();
	}

	public int GetPixel(int dip) {

		/** 디스플레이의 밀도를 가져온다 */
		float density = _activity.getResources().getDisplayMetrics().density;

		/** dp 를 픽셀로 계산하는 코드 */
		return density == 1.0f ? dip : (int) (dip * density + 0.5);
	}

	private native void nativeDefaultCallback();
}
