/*
 * Plain data holder for an SNS entry's code, ID and name strings.
 */
package com.valdalin.nest.data;

public class SNSInfo
{
	public String code, id, name;
}
