/*
 * Receives an event type, its string parameters and the request id it answers.
 */
package com.valdalin.nest.ui;

import com.valdalin.nest.core.JTypes;

public interface EventObserver {
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID);
}
