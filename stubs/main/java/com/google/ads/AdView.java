package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

// Stand-in for AdMob's (legacy SDK) AdView, inflated from a layout: it reaches no ad server. Each
// loadAd reports an ad as received to its listener (after the caller's turn, as a served ad
// would arrive), and the view shows an empty box of the banner's size (320x50 dp).
public class AdView extends View implements Ad
{
	private AdListener _listener;

	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setBackgroundColor(Color.LTGRAY);
	}

	public void setAdListener(AdListener listener)
	{
		_listener = listener;
	}

	/**
	 * Unlike the SDK, the request's settings are never read and onFailedToReceiveAd is never
	 * called.
	 */
	public void loadAd(AdRequest request)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (_listener != null)
					_listener.onReceiveAd(AdView.this);
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int)(320 * density), widthMeasureSpec),
				resolveSize((int)(50 * density), heightMeasureSpec));
	}
}
