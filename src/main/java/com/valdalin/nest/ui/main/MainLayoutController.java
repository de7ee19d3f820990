/*
 * Base controller for one screen of the main UI stack: it inflates a content layout into the
 * content area of a shared parent layout, binds that parent's navigation bar title, and can add a
 * back button and a loading spinner to the bar. Create registers the controller for UT_Main
 * events, finds the nav views and loads four animations, and subclasses then call SetLayoutInfo
 * and the Add helpers. The animations drive the lifecycle: show and push freeze input until they
 * end, the end of push calls InitData, and the end of pop hides the screen and calls Destroy. The
 * _freezing flag blocks back presses during a transition, and _loading lets OnShow restore the
 * spinner.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.AndroidUIController;
import com.valdalin.nest.ui.EventObserver;
import com.valdalin.nest.ui.EventSubject;
import com.valdalin.nest.ui.LayoutController;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.utility.NestDebug;

public class MainLayoutController extends LayoutController implements EventObserver {

    /**
     * Screen kinds reported by GetLayoutType; this base class reports None and subclasses return
     * their own value.
     */
    public static enum LayoutType {
        Home,
        Option,
        UserInfo,
        UserPage,
        EditInfo,
        InterNumber,
        Friends,
        AddFriend,
        AddNestFriend,
        FriendInfo,
        FriendList,
        Games,
        GameInfo,
        MoreGameInfo,
        GameLeaderBoards,
        GameList,
        Leaderboard,
        BoardsNMsg,
        News,
        None
    }

    /**
     * Null until AddBackButton runs and set back to null by RemoveBackButton, so every user checks
     * for null first.
     */
    protected OverwrappedImageButton _backButton = null;
    protected ProgressBar _loadingIndicator = null;
    public static final int MAX_TITLE_LENGTH = 18;
    /**
     * Set to true by each of the four animation methods before they start; only the show and push
     * end listeners set it back to false, and while it is true the back button ignores clicks.
     */
    protected boolean _freezing = false;
    /**
     * Changed by StartLoading and EndLoading only when a spinner exists, so OnShow can show the
     * spinner again when it returns to a screen that is still loading.
     */
    protected boolean _loading = false;
    /**
     * The four animations are loaded once by SetAnimation and then reused, because it only loads a
     * field that is still null.
     */
    private Animation _showAnimation = null;
    private Animation _hideAnimation = null;
    private Animation _pushAnimation = null;
    private Animation _popAnimation = null;


    /**
     * Must be assigned before Create and SetLayoutInfo, since the nav bar views and the content
     * area are looked up inside it.
     */
    public ViewGroup _parentLayout;
    public ViewGroup _contentLayout;
    protected RelativeLayout _navLayout;

    protected TextView _navShadowTextView;
    protected TextView _navTitleTextView;
    /**
     * Resource ids looked up in _parentLayout rather than _layout, because the navigation bar
     * belongs to the parent that the screens share.
     */
    protected int _navLayoutID;
    protected int _navTitleID;
    protected String _title;
    protected LayoutStackController _layoutStackController;

    protected boolean _isLoaded = false;
    /**
     * Kept so that Destroy can recycle the back button image.
     */
    private Bitmap _backButtonBitmap;

    /**
     * Only stores the values; no view is touched until Create.
     */
    public MainLayoutController(Activity activity,
                                LayoutStackController parentController,
                                String navTitle,
                                int navLayoutID,
                                int navTitleID) {
        super(activity);
        _layoutStackController = parentController;
        _title = navTitle;
        _navLayoutID = navLayoutID;
        _navTitleID = navTitleID;
    }

    @Override
    public void finalize() {
        NestDebug.Log("finalize... " + this.getClass().getName());
    }

    public void SetClickAble(boolean clickable) {

    }

    /**
     * Needs SetNavigation (through Create) and SetLayoutInfo to have run first, because it uses
     * _navLayout and the context of _layout. The button is 50 by 30 converted by GetPixel,
     * centered vertically in the bar, and a click pops this controller off the stack.
     */
    protected void AddBackButton() {
        _backButton = new OverwrappedImageButton(_layout.getContext());

        int wpx, hpx;
        wpx = JCustomFunction.GetPixel(50);
        hpx = JCustomFunction.GetPixel(30);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(wpx, hpx);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        _backButton.setLayoutParams(layoutParams);

        _backButtonBitmap = BitmapFactory.decodeResource(_activity.getResources(), R.drawable.btn_back_normal);
        _backButton.SetContent(_backButtonBitmap, JCustomFunction.JGetString("ui_back_button"));
        _backButton.SetTextColor(Color.WHITE);
        _backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Presses during a transition are dropped, so repeated taps cannot pop again while
                // an animation is running.
                if(IsFreezing() == false)
                    _layoutStackController.PopLayoutController();
            }
        });

        _navLayout.addView(_backButton);
    }

    /**
     * Adds a spinner of 25 by 25 converted by GetPixel at the right of the bar, created GONE so
     * that it only appears after StartLoading.
     */
    protected void AddLoadingIndicator() {
        _loadingIndicator = new ProgressBar(_layout.getContext());

        int size = JCustomFunction.GetPixel(25);
        RelativeLayout.LayoutParams layoutParams;
        layoutParams = new RelativeLayout.LayoutParams(size, size);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        _loadingIndicator.setLayoutParams(layoutParams);
        _loadingIndicator.setVisibility(View.GONE);

        _navLayout.addView(_loadingIndicator);
    }

    /**
     * The null check makes repeated calls do nothing. Clearing the field also makes StartLoading,
     * EndLoading and OnShow skip the spinner.
     */
    protected void RemoveLoadingIndicator() {
        if(_loadingIndicator != null) {
            _navLayout.removeView(_loadingIndicator);
            _loadingIndicator = null;
        }
    }

    protected void RemoveBackButton() {
        if(_backButton != null) {
            _navLayout.removeView(_backButton);
            _backButton = null;
        }
    }

    /**
     * Inflates with a null root and then adds the view to the parent's nest_main_content area;
     * Destroy removes the same view from _contentLayout.
     */
    protected void SetLayoutInfo(int layoutID) {
        LayoutInflater inflater = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        _layout = (ViewGroup)inflater.inflate(layoutID, null);
        _contentLayout = (ViewGroup)_parentLayout.findViewById(R.id.nest_main_content);
        _contentLayout.addView(_layout);
    }

    protected void SetNavigation() {
        _navLayout = (RelativeLayout) _parentLayout.findViewById(_navLayoutID);
        _navTitleTextView = (TextView) _parentLayout.findViewById(_navTitleID);

        SetNavigationTitle(_title);
    }

    /**
     * Storing the title lets OnShow apply it again when this screen comes back, since other
     * screens write to the same title view.
     */
    protected void SetNavigationTitle(String title) {
        _title = title;
        _navTitleTextView.setText(_title);
    }

    /**
     * Each listener ties an animation to a lifecycle step. Show makes the layout visible when it
     * starts and unfreezes when it ends. Hide makes the layout invisible when it ends. Push runs
     * InitData and then unfreezes when it ends, so loading begins after the slide in. Pop hides
     * the layout and then calls Destroy when it ends.
     */
    protected void SetAnimation() {
        if(_showAnimation == null) {
            _showAnimation = AnimationUtils.loadAnimation(_activity, R.anim.nest_mainlayout_translate_show);
            _showAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    Show(true);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Freeze(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        if(_hideAnimation == null) {
            _hideAnimation = AnimationUtils.loadAnimation(_activity, R.anim.nest_mainlayout_translate_hide);
            _hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Show(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        if(_pushAnimation == null) {
            _pushAnimation = AnimationUtils.loadAnimation(_activity, R.anim.nest_mainlayout_translate_push);
            _pushAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    InitData();
                    Freeze(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        if(_popAnimation == null) {
            _popAnimation = AnimationUtils.loadAnimation(_activity, R.anim.nest_mainlayout_translate_pop);
            _popAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Show(false);
                    Destroy();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Posted to the UI thread so it can be called from any thread; the freeze comes before the
     * start so that the back button is blocked from the first frame.
     */
    public void ShowAnimation() {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Freeze(true);
                _layout.startAnimation(_showAnimation);
            }
        });
    }

    public void HideAnimation() {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Freeze(true);
                _layout.startAnimation(_hideAnimation);

                System.gc();
            }
        });
    }

    public void PushAnimation() {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Freeze(true);
                _layout.startAnimation(_pushAnimation);
            }
        });
    }

    public void PopAnimation() {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Freeze(true);
                _layout.startAnimation(_popAnimation);
            }
        });
    }

    public boolean IsFreezing() {
        return _freezing;
    }

    /**
     * Only the visibility change is posted to the UI thread, while _loading is set at once. The
     * check is repeated inside because the spinner may have been removed before the post runs.
     */
    public void StartLoading() {
        if(_loadingIndicator != null) {
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(_loadingIndicator != null)
                        _loadingIndicator.setVisibility(View.VISIBLE);
                }
            });

            _loading = true;
        }
    }

    public void EndLoading() {
        if(_loadingIndicator != null) {
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(_loadingIndicator != null)
                        _loadingIndicator.setVisibility(View.GONE);
                }
            });

            _loading = false;
        }
    }

    /**
     * When shown, puts this screen's title back into the shared bar and shows the back button, and
     * shows the spinner only while a load is in progress. When hidden, hides both so they do not
     * appear over the next screen's bar.
     */
    @Override
    protected void OnShow(boolean show) {
        if(show == true) {
            SetNavigationTitle(_title);
            if(_backButton != null)
                _backButton.setVisibility(View.VISIBLE);

            if(_loading == true && _loadingIndicator != null)
                _loadingIndicator.setVisibility(View.VISIBLE);
        }
        else {
            if(_backButton != null)
                _backButton.setVisibility(View.GONE);

            if(_loading == true && _loadingIndicator != null)
                _loadingIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void Clear() {

    }

    @Override
    public void Create() {
        // Registers first so that responses to requests made later in a subclass's Create reach
        // Update.
        EventSubject.SharedInstance().registerObserver(AndroidUIController.UIType.UT_Main, this);
        SetNavigation();
        SetAnimation();
        _isLoaded = true;
    }

    /**
     * Releases in reverse of setup: the back button bitmap is recycled and the observer removed,
     * then the content view and the bar widgets are detached. The nav references are cleared only
     * after RemoveBackButton and RemoveLoadingIndicator, because both use _navLayout.
     */
    @Override
    public void Destroy() {
        if(_backButtonBitmap != null) {
            _backButtonBitmap.recycle();
            _backButtonBitmap = null;
        }

        EventSubject.SharedInstance().removeObserver(AndroidUIController.UIType.UT_Main, this);
        _contentLayout.removeView(_layout);
        RemoveBackButton();
        RemoveLoadingIndicator();

        _layoutStackController = null;

        _title = null;
        _navLayout = null;
        _navTitleTextView = null;
        _isLoaded = false;
    }

    @Override
    public void InitData() {

    }

    @Override
    public void Update(JTypes.EventType responseType, String[] resultContainer, long requestID) {
        //no implement
    }

    // Setter & Getter

    public void Freeze(boolean freeze) {
        _freezing = freeze;
    }

    public LayoutType GetLayoutType() {
        return LayoutType.None;
    }

    public int GetNavLayoutID() {
        return _navLayoutID;
    }

    public int GetNavTitleID() {
        return _navTitleID;
    }

    public ViewGroup GetParentLayout() {
        return _parentLayout;
    }

}
