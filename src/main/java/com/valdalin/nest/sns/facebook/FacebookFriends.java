/*
 * Fetches the signed-in user's friends with a blocking Graph request on "me/friends" and turns
 * each entry of the response's "data" array into a FacebookFriendData. Initialize must supply the
 * Facebook client before RequestFriendList is called.
 */
package com.valdalin.nest.sns.facebook;

import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.valdalin.nest.utility.NestDebug;

import java.io.IOException;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;

public class FacebookFriends {
	private Facebook _facebook;
	
	public void Initialize(Facebook facebook) {
		_facebook = facebook;
	}
	
	/**
	 * Never returns null. An IOException, a missing "data" array or a JSON or Facebook error still
	 * returns the list, holding whatever entries were added before the failure, which may be none.
	 */
	public Vector<FacebookFriendData> RequestFriendList() {
		Vector<FacebookFriendData> fbFriendList = new Vector<FacebookFriendData>();
		String response;
		try {
			response = _facebook.request("me/friends");
			try {
			      JSONArray friendArray = Util.parseJson(response).optJSONArray("data");
			      if(friendArray != null) {
			    	  for(int i = 0; i < friendArray.length() ; i++) {
			    		  FacebookFriendData fbFriendData = new FacebookFriendData();
			    		  fbFriendData.id = friendArray.getJSONObject(i).getString("id");
			    		  fbFriendData.name = friendArray.getJSONObject(i).getString("name");
			    		  fbFriendList.add(fbFriendData);
			    	  }
			      }
			} catch (JSONException e) {
				NestDebug.Log("Facebook:" + e.getMessage());
			} catch (FacebookError e) {
				NestDebug.Log("Facebook:" + e.getMessage());
			}
		} catch (IOException e) {
		}
		return fbFriendList;
	}
}
