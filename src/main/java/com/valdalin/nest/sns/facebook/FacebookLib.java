/*
 * Wraps one Facebook session for the app. Initialize builds the client from an app id, restores
 * any saved session and connects the auth, posting and friend-list helpers to that same client.
 * Login and logout go through FacebookAuth, and their outcome arrives through SessionEvents at the
 * inner auth listener, which fetches the user's profile and reports to the FacebookLibListener.
 * Every method other than the constructor depends on Initialize having run, and the id and name
 * stay null until an authentication succeeds.
 */
package com.valdalin.nest.sns.facebook;

import android.app.Activity;
import android.util.Log;

import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import java.io.IOException;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLib {
    private Facebook         			_facebook;
    private FacebookAuth     			_facebookAuth;
    private FacebookAuthListener        _authListener;
    private FacebookLogoutListener 		_facebookLogoutListener;
    private FacebookPost    			_facebookPost;
    private FacebookFriends 			_facebookFriends;
    private FacebookLibListener         _fbLibListener;
    private Activity         			_activity;
    private String                      _id;
    private String                      _name;
    
    /**
     * Stores only the activity and the listener; the Facebook client does not exist until
     * Initialize.
     */
    public FacebookLib(Activity activity, FacebookLibListener fbLibListener) {
    	_fbLibListener = fbLibListener;
    	_activity = activity;
    }
    
    /**
     * The session is restored into the client before the helpers are created, so each helper
     * receives a client that already carries any saved session.
     */
    public void Initialize(String appID) {
    	_facebook = new Facebook(appID);
    	SessionStore.restore(_facebook, _activity);
    	_authListener = new FacebookAuthListener();
    	_facebookLogoutListener = new FacebookLogoutListener();
        SessionEvents.clear();
        SessionEvents.addAuthListener(_authListener);
        SessionEvents.addLogoutListener(_facebookLogoutListener);
    	_facebookAuth = new FacebookAuth();
    	_facebookAuth.Initialize(_activity, _facebook);
    	_facebookPost = new FacebookPost();
    	_facebookPost.Initialize(_activity, _facebook, _fbLibListener);
    	_facebookFriends = new FacebookFriends();
    	_facebookFriends.Initialize(_facebook);
    }
    
    /**
     * Attaches or detaches this instance's auth and logout listeners on SessionEvents; while
     * detached, FacebookAuthListener is not registered for login outcomes.
     */
    public void Validate(boolean validate) {
        if(validate) {
			SessionEvents.addAuthListener(_authListener);
			SessionEvents.addLogoutListener(_facebookLogoutListener);
        }else {
			SessionEvents.removeAuthListener(_authListener);
			SessionEvents.removeLogoutListener(_facebookLogoutListener);
        }
    }
	
    public boolean IsSessionValid() {
    	return _facebook.isSessionValid();
    }
    
    public void Login() {
    	_facebookAuth.Login();
    }
    
	public void Logout() {
    	_facebookAuth.Logout();
	}
	
	public void PostToWall(String id, String message, String title, String imgUrl) {
		_facebookPost.PostToWall(id, message, title, imgUrl);
	}
	
	public void PostToWall(String message, String title, String imgUrl) {
		_facebookPost.PostToWall(message, title, imgUrl);
	}
	
	/**
	 * When a listener is set, the list goes to OnReceiveFriendList and null is returned; only
	 * without a listener does the caller get the list back. The friends request blocks in both
	 * cases.
	 */
	public Vector<FacebookFriendData> GetFriendList() {
		Vector<FacebookFriendData> friendsContainer = null;
		if (_fbLibListener != null) {
			_fbLibListener.OnReceiveFriendList(_facebookFriends.RequestFriendList());
		}
		else {
			friendsContainer = _facebookFriends.RequestFriendList();
		}
		return friendsContainer;
	}
	
	public String GetID() {
		return _id;
	}
	
	public String GetName() {
		return _name;
	}
	
	/**
	 * After a login, fetches "me" and stores the name and id before reporting OnLogin. On a JSON
	 * or Facebook error, OnLogin is not called; an IOException is reported as OnCancel.
	 */
	public class FacebookAuthListener implements SessionEvents.AuthListener {
	    /**
	     * Runs a second, blocking "me" request. _name and _id are assigned before OnLogin, so
	     * GetID and GetName already hold the new values inside that callback.
	     */
	    public void onAuthSucceed() {
			String response;
			try {
				response = _facebook.request("me");
	            try {
	              JSONObject json = Util.parseJson(response);
	              _name = json.getString("name");
	              _id = json.getString("id");
                  if (_fbLibListener != null) {
                	  _fbLibListener.OnLogin(_id);
                  }
	            } catch (JSONException e) {
	              Log.w("FacebookAuth", "JSON Error in response");
	            } catch (FacebookError e) {
	              Log.w("FacebookAuth", "Facebook Error: " + e.getMessage());
	            }
			} catch (IOException e) {
	            if (_fbLibListener != null) {
	          	  _fbLibListener.OnCancel();
	            }
			}
	    }

	    /**
	     * A failed authentication is reported to the listener the same way as a cancelled one.
	     */
	    public void onAuthFail(String error) {
            if (_fbLibListener != null) {
          	  _fbLibListener.OnCancel();
            }
	    }
	}

	/**
	 * Both callbacks are empty, so a logout leaves _id and _name at their last values.
	 */
	public class FacebookLogoutListener implements SessionEvents.LogoutListener {
	    public void onLogoutBegin() {
	    }
	    
	    public void onLogoutFinish() {
	    }
	}
	
	public class SampleRequestListener extends BaseRequestListener {
		  /**
		   * Logs the raw response and parses it; a missing "name" key throws JSONException, which
		   * is only logged. The name is read but not stored, and the runnable posted to the UI
		   * thread has an empty body.
		   */
		  public void onComplete(final String response, final Object state) {
		    JSONObject jsonObject;
		    try {
		      // process the response here
		      Log.d("Facebook-Example", "Response: " + response.toString());
		      jsonObject = Util.parseJson(response);

		      jsonObject.getString("name");
		      _activity.runOnUiThread(new Runnable() {
		        public void run() {
		        }
		      });		      
		    } catch (JSONException e) {
		      Log.w("Facebook-Example", "JSON Error in response");
		    } catch (FacebookError e) {
		      Log.w("Facebook-Example", "Facebook Error: " + e.getMessage());
		    }
		  }

		}
}
