/*
 * Holds a follower's user ID and time, with the same four FollowType values as JTypes.
 */
package com.valdalin.nest.data;

public class FollowerInfo
{
	public static enum FollowType
	{
		FT_None,
		FT_Friend,
		FT_FollowTo,
		FT_FollowFrom,
	}

	public String userID;
	public long time;
}
