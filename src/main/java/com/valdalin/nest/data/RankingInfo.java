/*
 * Holds one ranking entry: user, rank, score, avatar, country and float position.
 */
package com.valdalin.nest.data;

public class RankingInfo
{
	public String userID;
	public int ranking;
	public int score;
	public String avatar;
	public String country;
	public float latitude;
	public float longitude;
}
