/*
 * Has the same basic fields as BasicUserInfo, plus privacy and detail sub-objects.
 */
package com.valdalin.nest.data;

public class UserInfo
{
	public String userID, firstName;
    public String lastName, avatarPicture;
    public float latitude, longitude;
    public UserInfoPrivacy privacy;
    public UserInfoDetail detail;    
}
