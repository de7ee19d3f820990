package com.google.ads;

// Stand-in for AdMob's (legacy SDK) InterstitialAd: the game only declares a field of it.
public class InterstitialAd
{
}
