/*
 * Shows either the privacy policy or the terms page in a WebView with JavaScript enabled, choosing
 * by the "type" int extra that the sign-up form puts on the intent.
 */
package com.valdalin.nest.ui.entry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;

public class WebActivity extends Activity {
	private WebView _webView;
	public final static int PRIVACY_TYPE = 0;
	public final static int TERMS_TYPE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nest_web);
		
		Intent intent = getIntent();
	    // A missing extra falls back to the privacy page. Any value other than PRIVACY_TYPE loads
	    // the terms page.
	    int type = intent.getIntExtra("type", PRIVACY_TYPE);
		
		_webView = (WebView) findViewById(R.id.nest_web_wv);
		_webView.getSettings().setJavaScriptEnabled(true);
		
		if (type == PRIVACY_TYPE)
			_webView.loadUrl(JCustomFunction.JGetPolicyUrl("/terms/privacypolicy.html"));
		else
			_webView.loadUrl(JCustomFunction.JGetPolicyUrl("/terms/terms.html"));
		
		// Keeps every followed link inside this WebView instead of handing it to another app.
		_webView.setWebViewClient(new TermsWebViewClient());
	}
	
	private class TermsWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			// Returning true marks the navigation as handled, because loadUrl has already been
			// called for it.
			return true;
		}
				
		@Override
		public void onPageFinished(WebView view, String url) {
		}
	}
}
