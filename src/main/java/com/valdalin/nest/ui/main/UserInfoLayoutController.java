/*
 * Builds the signed-in user's profile page as one sectioned list: a header, a single leaderboard
 * row, up to five friends plus an "All Friends" row, and up to five recently played games. An edit
 * button is added to the navigation bar. InitData fills the friend and game sections from JData,
 * and Update refills them when user info for the signed-in user arrives; every event is also
 * forwarded to the header adapter. Tapping a row or the edit button builds another layout
 * controller, gives it this page's parent layout, creates it and pushes it onto the layout stack.
 * Destroy detaches the edit button and recycles its bitmap.
 */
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
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.BasicUserInfo;
import com.valdalin.nest.data.FollowerInfo;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.OneLineGroupViewAdapter;
import com.valdalin.nest.ui.adapter.TwoLineGroupViewAdapter;
import com.valdalin.nest.ui.adapter.userinfo.UserInfoHeaderViewAdapter;

import java.util.ArrayList;

public class UserInfoLayoutController extends MainLayoutController
{
	/**
	 * These limits are public and mutable. MAX_FRIENDVIEW_COUNT is also the row index of the "All
	 * Friends" entry that onItemClick checks for.
	 */
	public static int										MAX_GAMEVIEW_COUNT = 5;
	public static int										MAX_FRIENDVIEW_COUNT = 5;
	private ListView										_listView;
	private SeparatedListAdapter							_separatedListAdapter;
	private OverwrappedImageButton							_editButton;
	private UserInfoHeaderViewAdapter						_userInfoHeaderAdapter;
	private ArrayList<OneLineGroupViewAdapter.Data>			_leaderboardArrayList;
	private OneLineGroupViewAdapter							_leaderboardsGroupViewAdapter;
	private ArrayList<TwoLineGroupViewAdapter.Data>			_friendArrayList;
	private TwoLineGroupViewAdapter							_friendGroupViewAdapter;
	private ArrayList<TwoLineGroupViewAdapter.Data>			_recentlyGameArrayList;
	private TwoLineGroupViewAdapter							_recentlyGameGroupViewAdapter;
	private Bitmap											_editButtonBitmap,
															_leaderboardIcon;
	
	public UserInfoLayoutController(Activity activity, LayoutStackController layoutStackController, String userID)
	{
		super(activity, layoutStackController, userID,
			  R.id.nest_main_layout_homenav, R.id.nest_main_home_tv_navtitle);
	}
	
	public void Create()
	{
		super.Create();
		SetLayoutInfo(R.layout.nest_main_userinfo);
		
		AddBackButton();
		AddEditButton();
		SetListView();
	}
	
	public void InitData()
	{
		UpdateFriendData();
		UpdateGameData();
	}

	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID)
	{
		// Events are ignored until the layout is loaded, and that includes events for the header.
		if(!_isLoaded) return;
		
		// Only user-info replies for the signed-in user's ID refresh the friend and game sections.
		// Replies for other users reach only the header.
		if(eventType == JTypes.EventType.ET_OnReceiveUserInfo &&
		   paramContainer[0].compareTo(JData.GetUserID()) == 0)
		{
			_activity.runOnUiThread(new Runnable()
    		{
    			public void run()
    			{
    				UpdateFriendData();
    				UpdateGameData();
    			}
    		});
		}
		
		// Once loaded, the header adapter sees every event, whether or not the sections were
		// refreshed.
		_userInfoHeaderAdapter.Update(eventType, paramContainer, requestID);
	}

	public void Clear() {}
	
	public void Destroy()
	{
		// The button is detached and its content cleared before the bitmap is recycled, so no view
		// still draws a recycled bitmap, which Android rejects with an exception.
		_navLayout.removeView(_editButton);
		_editButton.SetContent(null, "");
		_userInfoHeaderAdapter.Destroy();
		_editButtonBitmap.recycle();
		_editButtonBitmap = null;
		super.Destroy();
	}
	
	public void OnShow(boolean show)
	{
		super.OnShow(show);
		// The edit button is visible only while the layout is shown. OnShow(false) hides it.
		_editButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	public LayoutType GetLayoutType()
	{
		return LayoutType.UserInfo;
	}
	
	private void SetListView()
	{
		// User Info
		_userInfoHeaderAdapter = new UserInfoHeaderViewAdapter(_activity);
		
		// Leader boards
		_leaderboardIcon = BitmapFactory.decodeResource(_activity.getResources(), R.drawable.leaderboard_icon);
		_leaderboardArrayList = new ArrayList<OneLineGroupViewAdapter.Data>();
		_leaderboardsGroupViewAdapter = new OneLineGroupViewAdapter(_activity, 0, _leaderboardArrayList);
		_leaderboardArrayList.add(new OneLineGroupViewAdapter.Data(_leaderboardIcon, JCustomFunction.JGetString("ui_leaderboards")));
		
		// Friends
		_friendArrayList = new ArrayList<TwoLineGroupViewAdapter.Data>();
		_friendGroupViewAdapter = new TwoLineGroupViewAdapter(_activity, 0, _friendArrayList);
		_friendGroupViewAdapter._imgWidth = 43;
		_friendGroupViewAdapter._imgHeight = 43;
		_friendGroupViewAdapter._cellHeight = 58;
		
		// Recently played games
		_recentlyGameArrayList = new ArrayList<TwoLineGroupViewAdapter.Data>();
		_recentlyGameGroupViewAdapter = new TwoLineGroupViewAdapter(_activity, 0, _recentlyGameArrayList);
		_recentlyGameGroupViewAdapter._imgWidth = 43;
		_recentlyGameGroupViewAdapter._imgHeight = 43;
		_recentlyGameGroupViewAdapter._cellHeight = 60;
		
		// Section List
		_separatedListAdapter = new SeparatedListAdapter(_layout.getContext(), R.layout.nest_seperatedlist_header);
		// Section order fixes the indexes used elsewhere: 0 header, 1 leaderboard, 2 friends, 3
		// recent games. onItemClick and changeSectionTitle(2, ...) rely on these numbers.
		_separatedListAdapter.addSection(" -userinfo", _userInfoHeaderAdapter);
		_separatedListAdapter.addSection(" -leaderboard", _leaderboardsGroupViewAdapter);
		_separatedListAdapter.addSection(JCustomFunction.JGetString("ui_home_friends"), _friendGroupViewAdapter);
		_separatedListAdapter.addSection(JCustomFunction.JGetString("ui_userinfo_recentlyplayed"), _recentlyGameGroupViewAdapter);
		_separatedListAdapter.notifyDataSetChanged();
		
		_listView = (ListView) _layout.findViewById(R.id.nest_main_userinfo_lv);
		_listView.setDivider(null);
		_listView.setAdapter(_separatedListAdapter);
		
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Taps are ignored while the page is freezing.
				if(IsFreezing()) return;
				
				// The flat list position is split into a section number and the row within that
				// section.
				int index = _separatedListAdapter.getPositionInSection(position);
				int sectionIndex = _separatedListAdapter.getSectionIndex(position);
				
				if(sectionIndex == 1) // Leader boards
				{
					// Every pushed page follows the same order: construct, copy _parentLayout,
					// Create, then push onto the stack.
					GameListLayoutController gameListLayout =
						new GameListLayoutController(_activity, _layoutStackController, JData.GetUserID(), JData.GetCurrentGameInfo().code,
													 _navLayoutID, _navTitleID, GameListLayoutController.Type.ForLeaderboard);
					gameListLayout._parentLayout = _parentLayout;
					gameListLayout.Create();
					_layoutStackController.PushLayoutController(gameListLayout);
				}
				else if(sectionIndex == 2) // Friends
				{
					// With more than five friends, row 5 is the "All Friends" entry and opens the
					// full list. Any other row maps directly to the friend at that index.
					if(index == MAX_FRIENDVIEW_COUNT)
					{
						FriendListLayoutController friendListLayout = 
							new FriendListLayoutController(_activity, _layoutStackController, JData.GetUserID(), _navLayoutID, _navTitleID);
						friendListLayout._parentLayout = _parentLayout;
						friendListLayout.Create();
						_layoutStackController.PushLayoutController(friendListLayout);
					}
					else
					{
						FollowerInfo info = JData.GetFriendInfoFromIndex(JData.GetUserID(), index);
						FriendInfoLayoutController friendInfoLayout =
							new FriendInfoLayoutController(_activity, _layoutStackController, info.userID, _navLayoutID, _navTitleID);
						friendInfoLayout._parentLayout = _parentLayout;
						friendInfoLayout.Create();
						_layoutStackController.PushLayoutController(friendInfoLayout);
					}
				}
				else if(sectionIndex == 3) // Recently played games
				{					
					// Rows at or past the game limit are ignored. The game code is read at the row
					// index from the user info for JData.GetUserID().
					if(index < MAX_GAMEVIEW_COUNT)
					{
						UserInfo userInfo = JData.GetUserInfo(JData.GetUserID());
						String gameCode = userInfo.detail.gameCodeContainer[index];
						GameInfo gameInfo = JData.GetGameInfo(gameCode);
						GameInfoLayoutController gameInfoLayout =
							new GameInfoLayoutController(_activity, _layoutStackController, gameInfo, _navLayoutID, _navTitleID);
						gameInfoLayout._parentLayout = _parentLayout;
						gameInfoLayout.Create();
						_layoutStackController.PushLayoutController(gameInfoLayout);
					}
				}
			}
		});
	}
	
	private void AddEditButton()
	{
		_editButton = new OverwrappedImageButton(_layout.getContext());
		_editButtonBitmap = BitmapFactory.decodeResource(_activity.getResources(), R.drawable.btn_edit_normal);
		_editButton.SetContent(_editButtonBitmap, JCustomFunction.JGetString("ui_editbutton"));
		_editButton.SetTextColor(0xffffffff);
		
		// The 50 by 30 size goes through GetPixel before use. The rules centre the button
		// vertically at the right edge of the navigation layout.
		int wpx = JCustomFunction.GetPixel(50);
		int hpx = JCustomFunction.GetPixel(30);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wpx, hpx);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		_editButton.setLayoutParams(params);
		_editButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The edit page is opened only when the page is not freezing, and it is pushed the
				// same way as the list rows.
				if(IsFreezing()) return;
				UserPageLayoutController userPageLayout = new UserPageLayoutController(_activity, _layoutStackController, false);
				userPageLayout._parentLayout = _parentLayout;
				userPageLayout.Create();
				_layoutStackController.PushLayoutController(userPageLayout);
			}
		});
		_navLayout.addView(_editButton);
	}
	
	private void UpdateFriendData()
	{
		UserInfo currentUserInfo = JData.GetCurrentUserInfo();
		int friendCount = JData.GetFriendCount(currentUserInfo.userID);
		_friendArrayList.clear();
		// With no friends the section gets the " -friendList" title. Otherwise the localized
		// friends title is set again, so a later refresh that finds friends restores it.
		if(friendCount == 0) _separatedListAdapter.changeSectionTitle(2, " -friendList");
		else _separatedListAdapter.changeSectionTitle(2, JCustomFunction.JGetString("ui_home_friends"));
		
		// Worked cases: 8 friends gives max 6, so rows 0 to 4 are friends and row 5 is "All
		// Friends". Exactly 5 friends gives 5 rows and no extra row, because the test is strictly
		// greater. 0 friends leaves the section empty.
		int max = friendCount > MAX_FRIENDVIEW_COUNT ? MAX_FRIENDVIEW_COUNT + 1 : friendCount;
		for(int i=0; i<max; i++)
		{
			if(i == MAX_FRIENDVIEW_COUNT)
			{
				_friendArrayList.add(new TwoLineGroupViewAdapter.Data(null, "All Friends", null));
			}
			else {
				FollowerInfo friendInfo = JData.GetFriendInfoFromIndex(currentUserInfo.userID, i);
				BasicUserInfo basicUserInfo = JData.GetBasicUserInfo(friendInfo.userID);
				// The row shows first and last name joined by a space. The avatar path is set on
				// the data after it is constructed.
				String displayName = basicUserInfo.firstName + " " + basicUserInfo.lastName;
				TwoLineGroupViewAdapter.Data data = new TwoLineGroupViewAdapter.Data(basicUserInfo.userID, displayName);
				data._avatarpath = basicUserInfo.avatarPicture;
				_friendArrayList.add(data);
			}
		}
		
		_friendGroupViewAdapter.notifyDataSetChanged();
	}
	
	private void UpdateGameData()
	{
		UserInfo currentUserInfo = JData.GetCurrentUserInfo();
		// max is the smaller of the game count and MAX_GAMEVIEW_COUNT; for example, 7 games show 5
		// rows and 2 games show 2.
		int max = currentUserInfo.detail.gameCodeContainer.length > MAX_GAMEVIEW_COUNT ? MAX_GAMEVIEW_COUNT : currentUserInfo.detail.gameCodeContainer.length;
		_recentlyGameArrayList.clear();
		
		for(int i=0; i<max; i++)
		{
			String gameCode = currentUserInfo.detail.gameCodeContainer[i];
			GameInfo gameInfo = JData.GetGameInfo(gameCode);
			Bitmap gameImage = JCustomFunction.GetGameIconImage(gameInfo.code);
			_recentlyGameArrayList.add(
					new TwoLineGroupViewAdapter.Data(gameImage, gameInfo.name, gameInfo.company));
		}
		
		// Each row holds the game's icon, name and company. Notifying this adapter alone is enough
		// to update its section.
		_recentlyGameGroupViewAdapter.notifyDataSetChanged(); 
	}
}
