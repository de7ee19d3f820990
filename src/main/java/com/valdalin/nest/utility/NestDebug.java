/*
 * Gates debug output behind a static switch; when it is on, messages go to logcat at debug level
 * under the tag Nest.
 */
package com.valdalin.nest.utility;

import android.util.Log;

/**
 * Log prints to logcat only after SetUseLog(true).
 */
public class NestDebug {
	private static boolean _useLog = false;
	
	public static void SetUseLog(boolean useLog)
	{
		_useLog = useLog;
	}
	
	public static void Log(String msg)
	{
		if(_useLog){
			Log.d("Nest", msg);
		}
	}
}
