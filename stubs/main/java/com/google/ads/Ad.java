package com.google.ads;

// Stand-in for AdMob's (legacy SDK) Ad: what a listener is told about; the ad view is one.
public interface Ad
{
}
