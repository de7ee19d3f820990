/*
 * Groups a privacy level and login time with arrays of phone, SNS and picture entries.
 */
package com.valdalin.nest.data;

public class UserInfoPrivacy
{
	public int	level;
    public long loginTime;
	public PhoneInfo[] phoneContainer;	
    public SNSInfo[] snsInfoContainer;
    public PictureInfo[] pictureContainer;
}
