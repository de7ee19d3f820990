/*
 * Pairs a picture file string with an int index.
 */
package com.valdalin.nest.data;

public class PictureInfo
{
	public String file;
	public int index;
}
