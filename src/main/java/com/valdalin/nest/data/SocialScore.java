/*
 * Holds the current and last social score as ints plus a long socialTime.
 */
package com.valdalin.nest.data;

public class SocialScore
{
	public int         	lastSocialScore;
    public int         	socialScore;
    public long       	socialTime;	
}
