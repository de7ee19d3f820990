/*
 * Owns the AdView. The constructor inflates admob_layout over the activity's content, starts
 * loading an ad, and leaves the view disabled and invisible. View and Hide post their changes to
 * the UI thread, so the view is only touched there. SetPosition only stores margins, which take
 * effect at the next View. The listener sets _receiveAd on a successful load and forwards it to
 * the ADManager callback.
 */
package com.Draleza;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

class AdMobManager implements AdListener {

	AdView _admobView = null;

	AdRequest _request = null;

	boolean _receiveAd = false;
	int _adPosX;
	int _adPosY;

	Main _main;

	ADManager _callback = null;

	boolean _landscape;
	int _pivot;

	public AdMobManager(Main main) {
		_main = main;

		_request = new AdRequest();

		View v = _main.getLayoutInflater().inflate(R.layout.admob_layout, null);
		// Added on top of the existing content at fill-parent size, so the banner can be placed
		// anywhere by its top and left margins.
		_main.addContentView(v,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
		
		// findViewById searches the whole activity content, so the id adView must be unique there.
		_admobView = (AdView) _main.findViewById(R.id.adView);
		_admobView.loadAd(_request);
		_admobView.setAdListener(this);
		// Starts disabled, unclickable and invisible until View is called, even though loading has
		// already begun.
		_admobView.setEnabled(false);
		_admobView.setClickable(false);
		_admobView.setVisibility(View.INVISIBLE);
	}

	public void SetCallBack(ADManager callback) {
		_callback = callback;
	}

	public void SetPosition(int x, int y) {
		_adPosX = x;
		_adPosY = y;
	}

	public void View() {
		_main.runOnUiThread(new Runnable() {
			public void run() {
				// Copies the current layout params so width and height are kept and only the
				// top-left margin changes.
				RelativeLayout.LayoutParams forMargin = new RelativeLayout.LayoutParams(
						_admobView.getLayoutParams());
				forMargin.setMargins(_adPosX, _adPosY, 0, 0);
				_admobView.setLayoutParams(forMargin);							

				_admobView.setEnabled(true);
				_admobView.setClickable(true);
				_admobView.setVisibility(View.VISIBLE);
			}
		});
	}

	public void Hide() {
		_main.runOnUiThread(new Runnable() {
			public void run() {
				_admobView.setEnabled(false);
				_admobView.setClickable(false);
				_admobView.setVisibility(View.INVISIBLE);
			}
		});
	}

	public boolean isReceiveAd() {
		return _receiveAd;
	}

	/**
	 * Landscape and pivot are only stored here; no method shown reads them.
	 */
	public void SetLandscape(boolean landscape, int pivot) {
		_landscape = landscape;
		_pivot = pivot;
	}

	@Override
	public void onDismissScreen(Ad ad) {
		System.out.println("AdMobManager -> onDismissScreen");
	}

	/** Sent when an ad request failed. */
	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		System.out.println("AdMobManager -> onFailedToReceiveAd : " + errorCode);
	}

	/**
	 * Sent when an ad action (such as launching a message application to send
	 * an SMS) has caused the user to leave the application.
	 */
	@Override
	public void onLeaveApplication(Ad ad) {
		System.out.println("AdMobManager -> onLeaveApplication");
	}

	/** Sent when an ad has been successfully loaded. */
	@Override
	public void onReceiveAd(Ad ad) {
		System.out.println("ADManager -> onReceiveAd");
		// Only ever set to true, so after one successful load ADManager treats a banner as
		// available for later ViewAd and HideAd calls.
		_receiveAd = true;

		if ( _callback != null )
		{
			_callback.ReceiveAD();
		}
	}

	/** Sent when a full screen view is about to be presented. */
	@Override
	public void onPresentScreen(Ad ad) {
		System.out.println("AdMobManager -> onPresentScreen");
	}
}
