package com.facebook.android;

/**
 * Stand-in for the Facebook Android SDK's FacebookError: an error the service answered with.
 */
public class FacebookError extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Unlike the SDK, no error type or code is kept, only the message.
	 */
	public FacebookError(String message) {
		super(message);
	}
}
