package com.feelingk.iap.net;

// Stand-in for T store's in-app purchase library: a product's authorisation (never sent here).
public class ItemAuthInfo
{
}
