package com.feelingk.iap.net;

// Stand-in for T store's in-app purchase library: an owned product.
public class ItemAuth
{
	public String pId;
	public String pName;
}
