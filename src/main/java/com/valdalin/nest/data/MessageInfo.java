/*
 * Holds one message; isNew and isRecv are ints, not booleans, alongside index, sender and time.
 */
package com.valdalin.nest.data;

public class MessageInfo
{	
	public int isNew;
	public int isRecv;
	public int index;
	public String senderID;
	public String message;
	public long time;
}
