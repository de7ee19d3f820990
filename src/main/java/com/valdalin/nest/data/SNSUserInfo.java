/*
 * Pairs an SNS ID with a user ID, both held as strings.
 */
package com.valdalin.nest.data;

public class SNSUserInfo
{
	public String snsID, userID;
}
