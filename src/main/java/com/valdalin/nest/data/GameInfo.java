/*
 * Plain data holder for one game's descriptive strings and a float price.
 */
package com.valdalin.nest.data;

public class GameInfo
{
	public String code, company, name, info, image, screen, release;
	public float price;
}
