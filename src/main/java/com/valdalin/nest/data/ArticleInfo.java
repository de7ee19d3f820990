/*
 * Plain data holder for one article: time, index, writer ID and content text.
 */
package com.valdalin.nest.data;

public class ArticleInfo
{
	public long time;
	public int index;
	public String writerID;
	public String content;	
}
