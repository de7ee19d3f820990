/*
 * Keeps process-wide static lists of login and logout listeners. Code that learns how a login or a
 * logout step went calls the matching on method, which calls every registered listener in turn on
 * the caller's own thread. Registering and firing need no set order, and clear drops both lists at
 * once.
 */
package com.valdalin.nest.sns.facebook;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Static lists of the auth and logout listeners, and the calls that fire them from any thread.
 */
public class SessionEvents {
	/**
	 * Copy-on-write lists let each fire loop walk a snapshot, so a listener may remove itself or
	 * add others during a call without breaking the loop; such changes apply from the next fire.
	 * Adding one listener twice makes it run twice per fire, and remove drops one copy.
	 */
	private static CopyOnWriteArrayList<AuthListener> _authListeners = new CopyOnWriteArrayList<AuthListener>();
	private static CopyOnWriteArrayList<LogoutListener> _logoutListeners = new CopyOnWriteArrayList<LogoutListener>();

	public static void addAuthListener(AuthListener listener) {
		_authListeners.add(listener);
	}

	public static void removeAuthListener(AuthListener listener) {
		_authListeners.remove(listener);
	}

	public static void addLogoutListener(LogoutListener listener) {
		_logoutListeners.add(listener);
	}

	public static void removeLogoutListener(LogoutListener listener) {
		_logoutListeners.remove(listener);
	}

	public static void clear() {
		_authListeners.clear();
		_logoutListeners.clear();
	}

	public static void onLoginSuccess() {
		for (AuthListener listener : _authListeners) {
			listener.onAuthSucceed();
		}
	}

	public static void onLoginError(String error) {
		for (AuthListener listener : _authListeners) {
			listener.onAuthFail(error);
		}
	}

	public static void onLogoutBegin() {
		for (LogoutListener listener : _logoutListeners) {
			listener.onLogoutBegin();
		}
	}

	public static void onLogoutFinish() {
		for (LogoutListener listener : _logoutListeners) {
			listener.onLogoutFinish();
		}
	}

	public static interface AuthListener {
		public void onAuthSucceed();
		public void onAuthFail(String error);
	}

	public static interface LogoutListener {
		public void onLogoutBegin();
		public void onLogoutFinish();
	}
}
