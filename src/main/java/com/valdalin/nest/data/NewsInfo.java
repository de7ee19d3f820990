/*
 * Plain data holder for a news item's game code, ID, title and URL.
 */
package com.valdalin.nest.data;

public class NewsInfo
{
	public String gameCode, newsID, title, url;
}
