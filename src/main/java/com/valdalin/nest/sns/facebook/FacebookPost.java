/*
 * Sends each wall post as a Graph API feed request on a new thread. Initialize supplies the
 * session and the optional listener, and failures reach only the log.
 */
package com.valdalin.nest.sns.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import java.io.IOException;

import org.json.JSONException;

/**
 * Posts to the user's own wall or a friend's, on a thread of its own, and reports OnPosted once
 * the post is accepted.
 */
public class FacebookPost {
	private Facebook _facebook;
	private FacebookLibListener _fbLibListener;

	public void Initialize(Activity activity, Facebook facebook, FacebookLibListener fbLibListener) {
		_facebook = facebook;
		_fbLibListener = fbLibListener;
	}

	public void PostToWall(String message, String title, String imageUrl) {
		// "me" names the signed-in user's own feed.
		PostToWall("me", message, title, imageUrl);
	}

	public void PostToWall(final String targetID, String message, String title, String imageUrl) {
		final Bundle params = new Bundle();
		params.putString("message", message);
		params.putString("name", title);
		params.putString("picture", imageUrl);
		new Thread(new Runnable() {
			public void run() {
				try {
					// parseJson turns an error answer into a FacebookError, so OnPosted is skipped
					// for it; the parsed result itself is not used.
					Util.parseJson(_facebook.request(targetID + "/feed", params, "POST"));
					if (_fbLibListener != null) {
						// Called on the posting thread, not the UI thread.
						_fbLibListener.OnPosted();
					}
				} catch (JSONException e) {
					Log.w("FacebookPost", "JSON Error in response");
				} catch (FacebookError e) {
					Log.w("FacebookPost", "Facebook Error: " + e.getMessage());
				} catch (IOException e) {
					Log.w("FacebookPost", "IO Error: " + e.getMessage());
				}
			}
		}).start();
	}
}
