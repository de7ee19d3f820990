/*
 * Static JNI entry points into the native layer for dialogs, login, follower updates and events.
 * Java callers pass JTypes.EventType ordinals to OnEvent and OnEventS, and JNest's timer calls
 * CheckAvatarFileManagementEvent every 500 ms.
 */
package com.valdalin.nest;

public class JNestManager {
	//UI
	public static native void ShowMainDlg(boolean bshow);
	public static native void ShowEntryDlg(boolean bshow);
	
	//Control
	public static native void OnFunction(String strFunction);
	public static native void NotifyNewFollowerInfo();
	public static native void UpdateNewFollowerInfo();
	public static native boolean IsSocialScoring();
	public static native boolean LoginUsingAuthInfo();
	public static native boolean ForcedLogin();
	public static native void OnEvent(int nEventType);
	public static native void OnEventS(int nEventType, String strValue, long lValue);
	public static native void CheckAvatarFileManagementEvent();
	public static native void Login();
	public static native void StopAvatarFileManagement();
	public static native String GetFunctionString();
	public static native void OnPushAlertNotification(String strMsg);
}
