package com.valdalin.nest.stub;

import com.valdalin.nest.JNestManager;
import com.valdalin.nest.ui.AndroidUIController.UIType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the Nest core's controls (JNestManager): the show calls become UIShowDlg on the
 * controller NativeInit gave (the entry panel set to its first panel first); events are recorded
 * as "name eventOrdinal [value number]", the control calls that ask the core for work by name;
 * ForcedLogin answers what the host's part set (it stays until set again); whether the core scores
 * socially and the game's function name are what the host's part sets.
 */
@Implements(JNestManager.class)
public class ShadowJNestManager {
	public static final List<String> _events = new ArrayList<String>();
	public static boolean _forcedLogin = false;
	public static boolean _socialScoring = false;
	public static String _functionString = "";

	@Implementation
	protected static void ShowMainDlg(boolean bshow)
	{
		ShadowAndroidUIController._controller.UIShowDlg(bshow, UIType.UT_Main.ordinal());
	}

	@Implementation
	protected static void ShowEntryDlg(boolean bshow)
	{
		if (bshow) {
			ShadowAndroidUIController._controller.UISetDlg(UIType.UT_Entry.ordinal(), 1);
		}
		ShadowAndroidUIController._controller.UIShowDlg(bshow, UIType.UT_Entry.ordinal());
	}

	@Implementation
	protected static synchronized void OnEvent(int nEventType) { _events.add("OnEvent " + nEventType); }

	@Implementation
	protected static synchronized void OnEventS(int nEventType, String strValue, long lValue)
	{
		_events.add("OnEventS " + nEventType + " " + strValue + " " + lValue);
	}

	@Implementation
	protected static synchronized void OnFunction(String strFunction) { _events.add("OnFunction " + strFunction); }

	@Implementation
	protected static String GetFunctionString() { return _functionString; }

	@Implementation
	protected static boolean IsSocialScoring() { return _socialScoring; }

	@Implementation
	protected static boolean ForcedLogin() { return _forcedLogin; }

	@Implementation
	protected static synchronized boolean LoginUsingAuthInfo() { _events.add("LoginUsingAuthInfo"); return false; }

	@Implementation
	protected static synchronized void StopAvatarFileManagement() { _events.add("StopAvatarFileManagement"); }
}
