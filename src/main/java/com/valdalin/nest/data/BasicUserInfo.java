/*
 * Plain data holder for a user's ID, names, avatar picture and float coordinates.
 */
package com.valdalin.nest.data;

public class BasicUserInfo
{
	public String userID, firstName;
    public String lastName, avatarPicture;    
    public float latitude, longitude;
}
