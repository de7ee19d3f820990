/*
 * Manages the game's banner ad. It builds an AdMobManager, registers itself as that manager's
 * callback, and then registers with native code. Positions are given in a 320x480 layout; they are
 * scaled to screen pixels and kept until ViewAd places and shows the banner. _hidden records
 * whether the game last asked for the banner to be shown, so an ad that loads later through
 * ReceiveAD appears at once only if ViewAd was called first.
 */
package com.Draleza;

import com.google.ads.InterstitialAd;

public class ADManager 
{
	public Main _main; 
	private int _adX;
	private int _adY;
	
	boolean _hidden;
	boolean _init;
	
	InterstitialAd _interstitialAd;
	
	AdMobManager _admob; 
	
	
	boolean	_landscape;
	int _pivot;
	
	private native void nativeAdManagerInstall();
	
	public ADManager(Main main)
	{
		_init = false;
		_hidden = true;
		_interstitialAd = null;
		
		_main = main;
		
		_admob = new AdMobManager(_main);
		_admob.SetCallBack(this);
		nativeAdManagerInstall();
		_init = true;
		
		System.out.println("Ad Manager Init Complete");
	}
	
	public void onDestroy()
	{
		_admob = null; 
	}
	
	public void SetAdPosition(float x, float y)
	{
		if ( _init ) 
		{
			// Before the constructor finishes, _init is false and positions are ignored.
			_adX = layoutToScreenX((int)x);
			_adY = layoutToScreenY((int)y);
		}
	}
	
	
	public void SetLandscape(boolean landscape, int pivot)
	{
		_landscape = landscape;
		_pivot = pivot;
		
		if ( _admob != null ) 
		{
			_admob.SetLandscape(landscape, pivot);
		}
	}
	
	public void ReceiveAD()
	{
		if ( _init ) 
		if ( _hidden == false ) 
		{
			ViewAd();
		}
	}
	
	public void ViewAd()
	{
		if ( _init ) 
		{
			if ( _admob != null && _admob.isReceiveAd() == true )
			{
				// HideAd sets _hidden to true; the assignment after this block sets it back to
				// false.
				HideAd();
				_admob.SetPosition(_adX, _adY);
				_admob.View();
			}
			else
			{
				System.out.println("OnViewAd() : _admob == null || !_admob.isReceiveAd()");
			}
			// Cleared even when no ad has loaded yet, so ReceiveAD can show the banner once one
			// arrives.
			_hidden = false;
		}
	}
	
	public void HideAd() 
	{
		if ( _init ) 
		{
			if ( _admob != null && _admob.isReceiveAd() == true )
			{
				_hidden = true;
				_admob.Hide();
			}
		}
	}
	
	// scales a coordinate given for a 320-wide layout to the screen width
	private int layoutToScreenX(int layoutValue) 
    {
   	 	int sizeX = _main.getResources().getDisplayMetrics().widthPixels;
   	 	// On a 720-pixel-wide screen, a layout x of 160 gives 720*160/320 = 360; multiplying
   	 	// before dividing keeps the integer result exact.
   	 	return sizeX * layoutValue / 320;
    }
	
	// scales a coordinate given for a 480-high layout to the screen height
	private int layoutToScreenY(int layoutValue)
    {
   	 	int sizeY = _main.getResources().getDisplayMetrics().heightPixels;
   	 	return sizeY * layoutValue / 480;
    }
}
