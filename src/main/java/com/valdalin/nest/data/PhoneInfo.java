/*
 * Pairs a phone number string with an int index.
 */
package com.valdalin.nest.data;

public class PhoneInfo
{
	public String number;
	public int index;
}
