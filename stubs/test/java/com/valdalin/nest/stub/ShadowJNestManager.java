package com.valdalin.nest.stub;

import com.valdalin.nest.JNestManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the Nest core's controls (JNestManager): events are recorded as
 * "name eventOrdinal [value number]".
 */
@Implements(JNestManager.class)
public class ShadowJNestManager {
	public static final List<String> _events = new ArrayList<String>();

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
	protected static String GetFunctionString() { return ""; }
}
