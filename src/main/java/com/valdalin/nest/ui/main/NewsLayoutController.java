/*
 * Shows one news item in a WebView. Create inflates the layout and enables JavaScript. It loads
 * the URL built from the news ID, starts the loading indicator and replaces the placeholder title
 * with the news title from JData. NewsWebViewClient keeps followed links inside the same WebView
 * and ends loading when a page finishes. ET_OnReceivedSNSNews events are routed to an UpdateData
 * that does nothing.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.NewsInfo;
import com.valdalin.nest.ui.LayoutStackController;

public class NewsLayoutController extends MainLayoutController
{
	private WebView _webView;
	private String _newsID;
	
	public NewsLayoutController(Activity activity, LayoutStackController layoutStackController, String newsID, int navLayoutID, int navTitleID) 
	{
		// "Loading..." is only a placeholder until SetTitle sets the real news title.
		super(activity, layoutStackController, "Loading...", navLayoutID, navTitleID);
		
		_newsID = newsID;
				
	}
	
	@Override
	public void Create()
	{
		super.Create();
		
		SetLayoutInfo(R.layout.nest_main_news);
		AddBackButton();
		AddLoadingIndicator();
		
		SetWebViewInfo();
		SetTitle();
	}
	
	@Override
	public void Destroy()
	{
		super.Destroy();
		
		RemoveBackButton();
		// The WebView is released along with the controller.
		_webView.destroy();
	}
	
	@Override
	public void InitData()
	{
		
	}

	@Override
	public void Clear() 
	{
		
	}

	@Override
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID) 
	{
		if(_isLoaded == false) return;
		
		switch(eventType)
		{
		case ET_OnReceivedSNSNews:
			{
				_activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						UpdateData();
					}
				});
			}
			break;
		}
	}
	
	private void UpdateData()
	{
		
	}	
	
	public LayoutType GetLayoutType()
	{
		return LayoutType.News;
	}
	
	void SetWebViewInfo()
	{
		_webView = (WebView)_layout.findViewById(R.id.nest_main_news_wv);
		_webView.getSettings().setJavaScriptEnabled(true);
		_webView.loadUrl(JCustomFunction.GetNewsUrl(_newsID));
		_webView.setWebViewClient(new NewsWebViewClient());
		
		StartLoading();
	}
	
	void SetTitle()
	{
		NewsInfo info = JData.GetNewsInfo(_newsID);
		SetNavigationTitle(info.title);
	}
	
	private class NewsWebViewClient extends WebViewClient 
	{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) 
        {
            // Loading the URL here and returning true keeps navigation inside this WebView instead
            // of handing the link to another app.
            view.loadUrl(url);
            return true;
        }
        
        public void onPageFinished(WebView view, String url)
        {        	
        	// Ends the indicator started in SetWebViewInfo.
        	EndLoading();	
        }
    }
}
