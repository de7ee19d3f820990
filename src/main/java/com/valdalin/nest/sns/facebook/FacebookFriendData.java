/*
 * Holds one friend's id and name as read from a friends-list response.
 */
package com.valdalin.nest.sns.facebook;

public class FacebookFriendData {
	public String id;
	public String name;
}
