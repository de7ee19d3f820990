package com.google.ads;

// Stand-in for AdMob's (legacy SDK) AdRequest: a request carries nothing here.
public class AdRequest
{
	// Why a request failed; the stand-in's requests never fail.
	public enum ErrorCode
	{
	}
}
