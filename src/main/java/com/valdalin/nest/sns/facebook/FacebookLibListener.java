/*
 * Callbacks through which FacebookLib reports a login, a cancelled or failed login, a finished
 * post and a fetched friend list to the app.
 */
package com.valdalin.nest.sns.facebook;

import java.util.Vector;

public abstract class FacebookLibListener {
    public abstract void OnLogin(String userID);
    public abstract void OnCancel();
    public abstract void OnPosted();
    public abstract void OnReceiveFriendList(Vector<FacebookFriendData> friendDatas);
}
