package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.OneLineGroupViewAdapter;
import com.valdalin.nest.ui.adapter.TwoLineGroupViewAdapter;
import com.valdalin.nest.ui.adapter.home.BannerViewAdapter;
import com.valdalin.nest.ui.adapter.home.CopyrightViewAdapter;
import com.valdalin.nest.ui.adapter.home.FriendsViewAdapter;
import com.valdalin.nest.ui.adapter.home.UserProfileViewAdapter;

import java.util.ArrayList;

public class HomeLayoutController extends MainLayoutController {
	private Bitmap _settingBitmap;
	private Bitmap _leaderboardIcon;

	private OverwrappedImageButton _optionButton;
	
	private ListView _listView;
	private SeparatedListAdapter _separatedListAdapter;
	private UserProfileViewAdapter _userProfileViewAdapter;
	private FriendsViewAdapter _friendsViewAdapter;
	private ProfileOnClickListener _profileOnClickListener;
	
	ArrayList<OneLineGroupViewAdapter.Data> _boardArrayList;
	OneLineGroupViewAdapter _boardGroupListViewAdapter;
	
	/**
	 * Cached unread-message count, starting at -1 so that the first UpdateMessageCount rewrites
	 * the messages row unless the stored count is also -1.
	 */
	private int _newMsgCount = -1;
	
	public HomeLayoutController(Activity activity, LayoutStackController layoutStackController) {
		super(activity, layoutStackController, JCustomFunction.JGetString("ui_hometitle"), R.id.nest_main_layout_homenav, R.id.nest_main_home_tv_navtitle);

		// The listener is a static class, so it gets an explicit back-reference here, which
		// Destroy later releases.
		_profileOnClickListener = new ProfileOnClickListener();
		_profileOnClickListener._homeLayoutController = this;
	}

	@Override
	public void Clear() {
	}

	@Override
	public void Create() {
		super.Create();
		
		// The layout must be set before AddOptionButton and SetListView, because both read views
		// and the context from it.
		SetLayoutInfo(R.layout.nest_main_home);
		
		AddOptionButton();
		AddLoadingIndicator();
		
		// Decoded before SetListView because both board rows are built with this bitmap as their
		// icon.
		_leaderboardIcon = BitmapFactory.decodeResource(_activity.getResources(), R.drawable.leaderboard_icon);
		
		SetListView();
		
		_layoutStackController.PushLayoutController(this, false);
	}
	
	@Override
	public void Destroy() {
		super.Destroy();
		
		// Destroy assumes Create has run, because every field used here is only assigned there.
		_listView.destroyDrawingCache();

		_profileOnClickListener.Destroy();
		_profileOnClickListener = null;
		
		_friendsViewAdapter.Destroy();
		_friendsViewAdapter = null;
		
		_userProfileViewAdapter.Destroy();
		_userProfileViewAdapter = null;

		_optionButton.Destroy();
		
		// The bitmaps are recycled only after the button and adapters that displayed them have
		// been torn down.
		_settingBitmap.recycle();
		_settingBitmap = null;
		_leaderboardIcon.recycle();
		_leaderboardIcon = null;
	}

	@Override
	public void InitData() {
		// The loading indicator stays up until Update sees ET_OnReceiveUserInfo for this same user
		// ID.
		JRequestProcedure.UserInfo(JData.GetUserID());
		StartLoading();
	}

	@Override
	protected void OnShow(boolean isShow) {
		super.OnShow(isShow);
		
		// The option button lives in the navigation bar, which other controllers also use, so it
		// is shown only while this screen is visible.
		_optionButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	@Override
	public void Update(final JTypes.EventType eventType, final String[] paramContainer, final long requestID) {
		// Events that arrive before loading completes are dropped rather than queued.
		if (!_isLoaded)
			return; 

		if (eventType == JTypes.EventType.ET_OnChangedAvatar) {
			if (_userProfileViewAdapter != null) {
				_activity.runOnUiThread(new Runnable() {
					public void run() {
						_userProfileViewAdapter.UpdateData();
						_userProfileViewAdapter.notifyDataSetChanged();
					}
				});
			}
		}
		else if (eventType == JTypes.EventType.ET_OnReceiveUserInfo) {
			// The first parameter carries the user ID; info for any other user leaves this screen
			// untouched.
			if (paramContainer[0].compareTo(JData.GetUserID()) == 0) {
				if (_userProfileViewAdapter != null) {
					_activity.runOnUiThread(new Runnable() {
						public void run() {
							_userProfileViewAdapter.UpdateData();
							_userProfileViewAdapter.notifyDataSetChanged();
							
							UpdateMessageCount();
						}
					});
					
					// Runs on the calling thread right after the UI refresh is posted, not inside
					// it.
					EndLoading();
				}
			}
		}
		else if (eventType == JTypes.EventType.ET_OnFollowerAdded || 
				eventType == JTypes.EventType.ET_OnFollowerRemoved || 
				eventType == JTypes.EventType.ET_OnGameFriendListN || 
				eventType == JTypes.EventType.ET_OnGameSSList) {
			// The friends count in the section title changes with followers and friend lists, so
			// the header is rebuilt along with the friend rows.
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					_friendsViewAdapter.UpdateData();
					UpdateFriendCount();
				}
			});
		}
		else if (eventType == JTypes.EventType.ET_OnChangeGreeting) {
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					_userProfileViewAdapter.UpdateData();
					_userProfileViewAdapter.notifyDataSetChanged();
				}
			});
		}
		else if (eventType == JTypes.EventType.ET_OnMsgRead) {
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					UpdateMessageCount();
				}
			});
		}
		else if (eventType == JTypes.EventType.ET_OnRenewUserNews) {
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					UpdateMessageCount();
				}
			});
		}
	}

	@Override
	public LayoutType GetLayoutType() {
		return LayoutType.Home;
	}
	
	private void AddOptionButton() {
		_optionButton = new OverwrappedImageButton(_layout.getContext());
		
		int width = JCustomFunction.GetPixel(40);	// 40 
		int height = JCustomFunction.GetPixel(30);	// 30
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.leftMargin = JCustomFunction.GetPixel(2);	// 2
		layoutParams.bottomMargin = JCustomFunction.GetPixel(2);	// 2
		_optionButton.setLayoutParams(layoutParams);
		
		_settingBitmap = BitmapFactory.decodeResource(_activity.getResources(), R.drawable.titlebar_btn_setting_icon);
		_optionButton.SetContent(_settingBitmap, "");
		
		_optionButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// While the screen is freezing, taps are ignored so that no second controller is
				// pushed.
				if (!IsFreezing()) {
					OptionLayoutController controller = new OptionLayoutController(_activity, _layoutStackController);
					controller._parentLayout = _parentLayout;
					controller.Create();
					_layoutStackController.PushLayoutController(controller);
				}
			}
		});
		
		_navLayout.addView(_optionButton);
	}
	
	private void UpdateMessageCount() {
		UserInfo currentUserInfo = JData.GetCurrentUserInfo();
		// The board row is rewritten only when the count has changed, which avoids needless list
		// refreshes when several events arrive.
		if (_newMsgCount != currentUserInfo.detail.newMsgCount) {
			_newMsgCount = currentUserInfo.detail.newMsgCount;

			if (currentUserInfo.detail.newMsgCount != 0) {
				// Index 1 is the messages row, the second one added in SetListView; for example, 3
				// unread gives the label followed by " (3)", and 0 gives the plain label.
				_boardArrayList.get(1)._text = JCustomFunction.JGetString("ui_boardnmsg") + " (" + _newMsgCount + ")";
			}
			else {
				_boardArrayList.get(1)._text = JCustomFunction.JGetString("ui_boardnmsg");
			}
			
			_boardGroupListViewAdapter.notifyDataSetChanged();
		}
	}
	
	private void UpdateFriendCount() {
		// Section index 3 is the friends section, the fourth one added in SetListView.
		_separatedListAdapter.changeSectionTitle(3, GetFriendsSectionTitle());
		_separatedListAdapter.notifyDataSetChanged();
	}
	
	private String GetFriendsSectionTitle() {
		// The friends value is a space-separated list of IDs for the current game's code.
		String friendsString = JData.GetGameFriends(JData.GetCurrentGameInfo().code);
		String[] friendsContainer = new String[0];
		// Splitting an empty string would give one empty element, so the empty case keeps a
		// zero-length array and counts 0 friends.
		if (friendsString.length() != 0) {
			friendsContainer = friendsString.split(" ");
		}
		
		// For example, "a b c" with 10 followers gives the friends label followed by " (3/10)".
		return JCustomFunction.JGetString("ui_home_friends") + " ("+ Integer.toString(friendsContainer.length) + "/" + JData.GetCurrentUserInfo().detail.followerCount + ")";		
	}
	
	private void SetListView() {
		_listView = (ListView)_layout.findViewById(R.id.nest_main_home_lv);
		_listView.setDivider(null);
		
		_separatedListAdapter = new SeparatedListAdapter(_layout.getContext(), R.layout.nest_seperatedlist_header);
		
		BannerViewAdapter bannerViewAdapter = new BannerViewAdapter(_activity);

		_userProfileViewAdapter = new UserProfileViewAdapter(_activity);
		_userProfileViewAdapter._profileOnClickListener = _profileOnClickListener;
		
		_boardArrayList = new ArrayList<OneLineGroupViewAdapter.Data>();
		_boardGroupListViewAdapter = new OneLineGroupViewAdapter(_activity, 0, _boardArrayList);
		_boardArrayList.add(
				new OneLineGroupViewAdapter.Data(
						_leaderboardIcon, 
						JCustomFunction.JGetString("ui_leaderboards")));
		_boardArrayList.add(
				new OneLineGroupViewAdapter.Data(
						_leaderboardIcon, 
						JCustomFunction.JGetString("ui_boardnmsg")));

		_friendsViewAdapter = new FriendsViewAdapter(_activity);
		_friendsViewAdapter._homeLayoutController = this;
		
		ArrayList<TwoLineGroupViewAdapter.Data> gameArrayList = new ArrayList<TwoLineGroupViewAdapter.Data>();
		TwoLineGroupViewAdapter gameGroupListViewAdapter = new TwoLineGroupViewAdapter(_activity, 0, gameArrayList);
		// This group has a single row, made taller than usual and with a 48 by 48 image for the
		// game icon.
		gameGroupListViewAdapter._cellHeight = 76;
		gameGroupListViewAdapter._imgWidth = 48;
		gameGroupListViewAdapter._imgHeight = 48;

		gameArrayList.add(
	    		new TwoLineGroupViewAdapter.Data(
	    				JCustomFunction.GetGameIconImage(), 
	    				JData.GetCurrentGameInfo().name, 
	    				JData.GetCurrentGameInfo().company));
		
		CopyrightViewAdapter copyrightViewAdapter = new CopyrightViewAdapter(_activity);
		
		_separatedListAdapter.clear();
		_separatedListAdapter.addSection(" -banner", bannerViewAdapter);
		_separatedListAdapter.addSection(" &profile", _userProfileViewAdapter);
		_separatedListAdapter.addSection(JData.GetCurrentGameInfo().name, _boardGroupListViewAdapter);
		_separatedListAdapter.addSection(GetFriendsSectionTitle(), _friendsViewAdapter);
		_separatedListAdapter.addSection(JCustomFunction.JGetString("ui_home_currentlyplayed"), gameGroupListViewAdapter);
		_separatedListAdapter.addSection(" +copyright", copyrightViewAdapter);
		_separatedListAdapter.notifyDataSetChanged();

		_listView.setAdapter(_separatedListAdapter);
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	if (!IsFreezing()) {
            		// The flat list position is mapped back to a section and a row within it; only
            		// the board rows and the game section open a screen from here.
            		int positionInSection = _separatedListAdapter.getPositionInSection(position);
	            	int section = _separatedListAdapter.getSectionIndex(position);
	            	if (section == 2 && positionInSection == 0) {
						// rank
						GameInfo gameInfo = JData.GetCurrentGameInfo();
						GameLeaderboardsLayoutController controller = new GameLeaderboardsLayoutController(
							_activity, _layoutStackController, gameInfo.code, JData.GetUserID(), R.id.nest_main_layout_homenav, R.id.nest_main_home_tv_navtitle);
						controller._parentLayout = _parentLayout;
						controller.Create();
						_layoutStackController.PushLayoutController(controller);
	            	}
	            	else if (section == 2 && positionInSection == 1) {
	            		// message
						BoardsNMsgLayoutController controller = new BoardsNMsgLayoutController(_activity, _layoutStackController);
						controller._parentLayout = _parentLayout;
						controller.Create();
						_layoutStackController.PushLayoutController(controller);
	            	}
	            	else if (section == 4) {
						GameInfo gameInfo = JData.GetCurrentGameInfo();
						GameInfoLayoutController controller = new GameInfoLayoutController(_activity, _layoutStackController, gameInfo, R.id.nest_main_layout_homenav, R.id.nest_main_home_tv_navtitle);
						controller._parentLayout = _parentLayout;
						controller.Create();
						_layoutStackController.PushLayoutController(controller);
	            	}
            	}
            }
		});
	}
	
	/**
	 * Opens a friend's profile, or with a null user ID switches to main tab 1 instead; the cast
	 * requires the host activity to be a MainActivity.
	 */
	public void GotoFriendLayoutController(String userID) {
		if (!IsFreezing()) {
			if (userID != null) {
				FriendInfoLayoutController friendInfoLayoutController = new FriendInfoLayoutController(
					_activity, 
					_layoutStackController, 
					userID, 
					R.id.nest_main_layout_homenav,
					R.id.nest_main_home_tv_navtitle);
				friendInfoLayoutController._parentLayout = _parentLayout;
				friendInfoLayoutController.Create();
				_layoutStackController.PushLayoutController(friendInfoLayoutController);				
			}
			else {
				((MainActivity)_activity).SetCurrentTab(1);
			}
		}
	}
	
	/**
	 * Static, so it keeps the controller only through the field set by HomeLayoutController. After
	 * Destroy nulls that field, onClick can no longer be used.
	 */
	public static class ProfileOnClickListener implements View.OnClickListener {
		public HomeLayoutController _homeLayoutController;
		
		public void Destroy() {
			_homeLayoutController = null;
		}
		
		public void onClick(View v) {
			if (!_homeLayoutController.IsFreezing()) {
				UserInfoLayoutController controller = new UserInfoLayoutController(
					_homeLayoutController._activity, 
					_homeLayoutController._layoutStackController, 
					JData.GetCurrentBasicUserInfo().userID);
				controller._parentLayout = _homeLayoutController._parentLayout;
				controller.Create();
				_homeLayoutController._layoutStackController.PushLayoutController(controller);
			}
		}
	}
}
