/*
 * Wraps a Facebook session held by the caller, so Initialize must run before Login or Logout.
 * Login shows the authorize dialog, whose listener saves the session through SessionStore. Logout
 * clears both the session and the stored copy between its begin and finish events.
 */
package com.valdalin.nest.sns.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

/**
 * Signs in and out through the Facebook session and fires SessionEvents. The auth listeners make
 * blocking requests, so a completed sign-in is reported on a thread of its own.
 */
public class FacebookAuth {
	private Activity _activity;
	private Facebook _facebook;

	public void Initialize(Activity activity, Facebook facebook) {
		_activity = activity;
		_facebook = facebook;
	}

	public void Login() {
		_facebook.authorize(_activity, new LoginDialogListener());
	}

	public void Logout() {
		SessionEvents.onLogoutBegin();
		_facebook.logout(_activity);
		SessionStore.clear(_activity);
		SessionEvents.onLogoutFinish();
	}

	private final class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			// The session is saved before listeners are told, so they find it stored.
			SessionStore.save(_facebook, _activity);
			new Thread(new Runnable() {
				public void run() {
					SessionEvents.onLoginSuccess();
				}
			}).start();
		}

		public void onFacebookError(FacebookError error) {
			SessionEvents.onLoginError(error.getMessage());
		}
	}
}
