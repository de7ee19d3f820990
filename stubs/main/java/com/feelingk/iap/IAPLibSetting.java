package com.feelingk.iap;

// Stand-in for T store's in-app purchase library: what IAPLibInit is given.
public class IAPLibSetting
{
	public String AppID;
	public String BP_IP;
	public int BP_Port;
	public IAPLib.OnClientListener ClientListener;
}
