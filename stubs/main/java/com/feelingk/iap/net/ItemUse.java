package com.feelingk.iap.net;

// Stand-in for T store's in-app purchase library: a product's use (never sent here).
public class ItemUse
{
}
