/*
 * Plain data holder for a leader board's code, name and icon strings.
 */
package com.valdalin.nest.data;

public class LeaderBoardInfo
{	
	public String code;
	public String name;	
	public String icon;
}
