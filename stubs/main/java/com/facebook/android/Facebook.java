package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook Android SDK's Facebook session object, with the service behind it.
 * Sign-in completes only for the account a test sets with setAccount, and is refused otherwise.
 * "me" and "me/friends" answer that account's JSON; a wall post ("<id>/feed", POST) is recorded in
 * posts. Without a signed-in session every request answers an error.
 */
public class Facebook {
	/**
	 * The SDK's DialogListener also declares onError and onCancel; here a refusal arrives only as
	 * onFacebookError, and before authorize returns.
	 */
	public interface DialogListener {
		void onComplete(Bundle values);
		void onFacebookError(FacebookError e);
	}

	private static String _accountId;
	private static String _accountName;
	private static String[][] _friends;
	private static String _issuedToken;
	private static int _tokenCount;
	public static final List<Pair<String, Bundle>> posts = new ArrayList<Pair<String, Bundle>>();

	private String _accessToken;

	/** Sets the account sign-in completes for (friends as {id, name} pairs); a null id removes it. */
	public static void setAccount(String id, String name, String[][] friends) {
		_accountId = id;
		_accountName = name;
		_friends = friends;
		_issuedToken = null;
	}

	/**
	 * The SDK throws IllegalArgumentException for a null app id; this stub ignores the id.
	 */
	public Facebook(String appId) {
	}

	public void authorize(Activity activity, DialogListener listener) {
		if (_accountId == null) {
			listener.onFacebookError(new FacebookError("The user refused to sign in"));
			return;
		}
		_issuedToken = "token" + (++_tokenCount);
		_accessToken = _issuedToken;
		Bundle values = new Bundle();
		values.putString("access_token", _accessToken);
		listener.onComplete(values);
	}

	public void logout(Context context) {
		if (_accessToken != null && _accessToken.equals(_issuedToken)) {
			_issuedToken = null;
		}
		_accessToken = null;
	}

	/**
	 * There is no expiry here, unlike the SDK, which also checks the token's expiry time.
	 */
	public boolean isSessionValid() {
		return _accessToken != null;
	}

	public String getAccessToken() {
		return _accessToken;
	}

	public void setAccessToken(String token) {
		_accessToken = token;
	}

	public String request(String graphPath) throws IOException {
		return request(graphPath, new Bundle(), "GET");
	}

	public String request(String graphPath, Bundle params, String httpMethod) throws IOException {
		try {
			if (_accessToken == null || !_accessToken.equals(_issuedToken)) {
				return error("An active access token must be used");
			}
			if (graphPath.equals("me")) {
				return new JSONObject().put("id", _accountId).put("name", _accountName).toString();
			}
			if (graphPath.equals("me/friends")) {
				JSONArray data = new JSONArray();
				for (String[] friend : _friends) {
					data.put(new JSONObject().put("id", friend[0]).put("name", friend[1]));
				}
				return new JSONObject().put("data", data).toString();
			}
			if (graphPath.endsWith("/feed") && httpMethod.equals("POST")) {
				posts.add(Pair.create(graphPath, params));
				return new JSONObject().put("id", graphPath.replace("/feed", "_" + posts.size())).toString();
			}
			return error("Unknown path " + graphPath);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static String error(String message) throws JSONException {
		return new JSONObject().put("error", new JSONObject().put("message", message)).toString();
	}
}
