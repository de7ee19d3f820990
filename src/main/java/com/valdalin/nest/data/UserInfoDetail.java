/*
 * Holds extended profile fields; the birth year, month and day are separate strings, and points
 * and counts are ints.
 */
package com.valdalin.nest.data;

public class UserInfoDetail
{
	public String birthYear, birthMonth, birthDay;
    public String email, gender, greeting;
    public String address;
    public String[] gameCodeContainer;
    public int point;
    public int friendCount;
    public int followerCount;
    public int newFollowerCount;
    public int newMsgCount;
}
