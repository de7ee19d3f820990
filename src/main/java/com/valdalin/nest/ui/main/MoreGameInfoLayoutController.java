/*
 * Screen that shows extended information for one game. The name, seller and icon come at once from
 * the given GameInfo, while the release date, screenshot and web description wait for a request.
 * Create builds the views and shows the spinner. InitData runs when the push animation ends, sends
 * a GetGameInfoView request and stores its id. Update accepts only the ET_OnReceiveGameInfoView
 * response with that id, reads the refreshed GameInfo from JData and fills the rest of the views
 * through UpdateData.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.ui.LayoutStackController;

public class MoreGameInfoLayoutController extends MainLayoutController {

    /**
     * The id of the pending request, or INVALID_REQUEST_ID when none is pending; it is reset after
     * the response, so a second event with the same id is ignored.
     */
    private long _requestID = JTypes.INVALID_REQUEST_ID;
    private GameInfo _gameInfo;
    /**
     * The fresh copy read from JData after the response; only UpdateData reads it.
     */
    private GameInfo _updatedGameInfo;
    private WebView _webView;

    public MoreGameInfoLayoutController(Activity activity,
                                        LayoutStackController layoutStackController,
                                        GameInfo gameInfo,
                                        int navLayoutID,
                                        int titleID) {
        // The game's name becomes the nav title, so gameInfo must not be null.
        super(activity, layoutStackController, gameInfo.name, navLayoutID, titleID);
        _gameInfo = gameInfo;
    }

    @Override
    public void Clear() {

    }

    @Override
    public void Create() {
        super.Create();
        // The order matters: super.Create binds the nav bar, and SetLayoutInfo creates _layout,
        // which both Add helpers need for their context. SetData must run before any response,
        // because UpdateData uses _webView.
        SetLayoutInfo(R.layout.nest_main_moregameinfo);
        AddLoadingIndicator();
        AddBackButton();

        // The spinner appears now, but the request is only sent by InitData at the end of the push
        // animation.
        StartLoading();

        SetData();

        SetText();
    }

    @Override
    public void Destroy() {
        super.Destroy();
    }

    @Override
    public void InitData() {
        _requestID = JRequestProcedure.GetGameInfoView(_gameInfo.code);
    }

    @Override
    public void Update(JTypes.EventType responseType, String[] resultContainer, long requestID) {
        // Both the event type and the id must match, so responses to requests from other screens
        // pass through with no effect.
        if(responseType == JTypes.EventType.ET_OnReceiveGameInfoView) {
            if(_requestID == requestID) {
                _updatedGameInfo = JData.GetGameInfo(_gameInfo.code);
                UpdateData();

                _requestID = JTypes.INVALID_REQUEST_ID;

                EndLoading();
            }
        }
    }

    @Override
    public LayoutType GetLayoutType() {
        return LayoutType.MoreGameInfo;
    }

    public void UpdateData() {
        TextView releasedTextView = (TextView)_layout.findViewById(R.id.nest_main_moregameinfo_released);
        releasedTextView.setText(String.format(JCustomFunction.JGetString("ui_moregameinfo_released"), _updatedGameInfo.release));

        ImageView screenShot = (ImageView) _layout.findViewById(R.id.nest_main_moregameinfo_screenshot_image);
        Bitmap ssBitmap = JCustomFunction.GetImage(_updatedGameInfo.screen);
        // A copy with rounded corners of radius 10 is shown. The source bitmap is recycled unless
        // it is the same object that GetDefaultAvatarImage returns, which stays in use.
        if(ssBitmap != null) {
            Bitmap ssRoundedBitmap = JCustomFunction.GetRoundedCornerBitmap(ssBitmap, 10);
            if(ssBitmap != JCustomFunction.GetDefaultAvatarImage())
                ssBitmap.recycle();
            screenShot.setImageBitmap(ssRoundedBitmap);
        }
        else {
            // Clears any earlier image when no screenshot bitmap is available.
            screenShot.setImageBitmap(null);
        }

        // Loading the page later fires onPageFinished, which calls EndLoading again after Update
        // has already called it.
        _webView.loadUrl("http://" + _updatedGameInfo.info);
    }

    void SetData() {
        ImageView icon = (ImageView) _layout.findViewById(R.id.nest_main_moregameinfo_icon);
        icon.setImageBitmap(JCustomFunction.GetGameIconImage(_gameInfo.code));

        TextView nameTextView = (TextView) _layout.findViewById(R.id.nest_main_moregameinfo_name);
        TextView sellerTextView = (TextView) _layout.findViewById(R.id.nest_main_moregameinfo_seller);

        nameTextView.setText(_gameInfo.name);
        sellerTextView.setText(String.format(JCustomFunction.JGetString("ui_moregameinfo_seller"),
                _gameInfo.company));

        _webView = (WebView) _layout.findViewById(R.id.nest_main_moregameinfo_wv_description);
        _webView.getSettings().setJavaScriptEnabled(true);
        // Sets the client so that links tapped in the description open in this same view.
        _webView.setWebViewClient(new DescriptionWebViewClient());
    }

    void SetText() {
        TextView summary = (TextView) _layout.findViewById(R.id.nest_main_moregameinfo_summary);
        TextView screenshot = (TextView) _layout.findViewById(R.id.nest_main_moregameinfo_screenshot);
        TextView description = (TextView) _layout.findViewById(R.id.nest_main_moregameinfo_description);

        summary.setText(JCustomFunction.JGetString("ui_moregameinfo_summarysection"));
        screenshot.setText(JCustomFunction.JGetString("ui_moregameinfo_screenshotsection"));
        description.setText(JCustomFunction.JGetString("ui_moregameinfo_descriptionsection"));
    }

    /**
     * shouldOverrideUrlLoading loads the URL in the same WebView and returns true, so navigation
     * stays inside the screen. onPageFinished hides the spinner after every page load, including
     * pages reached through links.
     */
    private class DescriptionWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            EndLoading();
        }
    }
}
