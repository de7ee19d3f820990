/*
 * Drives the friends tab of the main screen, where a filter in the navigation bar switches one
 * ListView between a sectioned friend list and a follower list, each with its own
 * SeparatedListAdapter. Friend rows are rebuilt from cached JData, either ranked by social score
 * or kept in stored order and split into game friends and other friends. Follower IDs arrive page
 * by page from requests whose ID is remembered, so only the matching reply is accepted. Update
 * ignores events until the layout is loaded, then rebuilds whichever list the selected filter
 * button shows. Paging works through a trailing "more" row whose null info makes the click handler
 * raise the page and rebuild, and InitData and Update rely on the views and adapters that Create
 * builds.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.JNestManager;
import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.BasicUserInfo;
import com.valdalin.nest.data.FollowerInfo;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.data.SocialScore;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.ThreeTextGroupViewAdapter;
import com.valdalin.nest.ui.adapter.TwoLineGroupViewAdapter;
import com.valdalin.nest.ui.adapter.friends.AddFriendViewAdapter;
import com.valdalin.nest.ui.adapter.friends.SortingFilterViewAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

public class FriendsLayoutController extends MainLayoutController
{
	/**
	 * Page sizes used to cap how many rows a list shows: a page value of n shows at most n times
	 * this many rows before a "more" row is added.
	 */
	static final int	MAX_PAGE_FRIENDCOUNT = 20;
	static final int	MAX_PAGE_FOLLOWERCOUNT = 20;
	
	public enum SortingType
	{
		SocialScore,
		Recently,
	}
	
	/**
	 * Chooses which builder fills the friend section: UpdateSocialScoreFriendData for SocialScore
	 * and UpdateFriendData for Recently.
	 */
	public SortingType 					_sortingType;
	
	/**
	 * Page counters start at 1 after ResetFriendPage; each click on a "more" row increments the
	 * matching one so the next rebuild shows another 20 rows.
	 */
	private int							_friendPage = 0;
	private int							_otherFriendPage = 0;
	
	private AddFriendViewAdapter		_addFriendViewAdapter;
	private SortingFilterViewAdapter 	_sortingFilterViewAdapter;
	private SeparatedListAdapter 		_friendSeparatedListAdapter;
	private ThreeTextGroupViewAdapter 	_friendGroupViewAdapter;
	private ArrayList<ThreeTextGroupViewAdapter.Data>	_friendArray;
	private TwoLineGroupViewAdapter 		_otherFriendGroupViewAdapter;
	private ArrayList<TwoLineGroupViewAdapter.Data>	_otherFriendArray;
	
	/**
	 * Follower IDs collected so far across all follower pages, in arrival order; cleared by
	 * ResetFollowerPage and used as the only source for UpdateFollowerData.
	 */
	private Vector<String>					_followerIDContainer = new Vector<String>();
	private boolean							_moreFollower = false;
	private int								_followerPage = 0;
	private TwoLineGroupViewAdapter 		_followerGroupViewAdapter;
	private ArrayList<TwoLineGroupViewAdapter.Data>		_followerArray;
	private SeparatedListAdapter 			_followerSeparatedListAdapter;
	/**
	 * ID of the latest follower-page request; replies carrying any other request ID are dropped in
	 * Update.
	 */
	private long							_followerRequestID = JTypes.INVALID_REQUEST_ID;
	
	private RelativeLayout 			_filterLayout;
	private ImageButton				_followerButton;
	private ImageButton				_friendButton;
	
	/**
	 * Cached count for the badge, capped at 99 when it is set from an event.
	 */
	private int							_newFollowerCount;
	
	private ListView 					_listView;
	private ViewGroup					_badgeView;

	public FriendsLayoutController(Activity activity, LayoutStackController layoutStackController)
	{
		super(activity, layoutStackController, "", R.id.nest_main_layout_friendsnav, R.id.nest_main_friends_tv_navtitle);
	}

	@Override
	public void Create() 
	{
		// Setup order matters: SetListView needs the inflated layout, and SetBadge looks up its
		// view inside the filter layout that SetFilterButtonData creates.
		super.Create();
		
		SetLayoutInfo(R.layout.nest_main_friends);
		
		AddLoadingIndicator();
		
		SetListView();
		SetFilterButtonData();
		SetBadge();
		
		_sortingType = SortingType.SocialScore;
		_newFollowerCount = 0;
		
		// Sets both friend pages to 1, so the first build shows up to 20 rows per section.
		ResetFriendPage();
		
		_layoutStackController.PushLayoutController(this, false);
	}

	@Override
	public void Clear() 
	{
		
	}

	@Override
	public void InitData()
	{
		// These requests fetch fresh friend data; the list built right after them comes from
		// whatever is already cached and is rebuilt when ET_OnGameFriendListN arrives.
		JRequestProcedure.GetFriendListOnly(JData.GetUserID());
		JRequestProcedure.GetGameFriendListN(JData.GetUserID(), JData.GetCurrentGameInfo().code, 0, 0);
		UpdateSocialScoreFriendData();
		
		JNestManager.NotifyNewFollowerInfo();
		
		// Loading stays on until the game-friend reply handler calls EndLoading.
		StartLoading();
		
		// UpdateSocialScoreFriendData does nothing without social scoring, so Recently sorting is
		// what fills the list in that case.
		if (JNestManager.IsSocialScoring() == false)
			ChangeSortingType(SortingType.Recently);
	}

	@Override
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID)
	{
		// Events that arrive before the layout finishes loading are dropped, because the views and
		// adapters may not be ready.
		if (_isLoaded == false)
			return;
		
		if (eventType == JTypes.EventType.ET_OnFollowerAdded)
		{
			// With the follower list showing, a newly added follower is removed from the collected
			// IDs and the list is rebuilt; if the ID is not in the collection nothing changes.
			if (_followerButton.isSelected())
			{
				for (int i = 0; i < _followerIDContainer.size(); i++)
				{
					if (paramContainer[0].compareTo(_followerIDContainer.get(i)) == 0)
					{
						_followerIDContainer.remove(i);
						
						UpdateFollowerData();
						return;
					}
				}
			}
			else
			{
				// With the friend list showing, the list is rebuilt with the builder that matches
				// the current sort.
				if (_sortingType == SortingType.Recently)
					UpdateFriendData();
				else
					UpdateSocialScoreFriendData();
			}
		}
		else if (eventType == JTypes.EventType.ET_OnFollowerRemoved || 
				eventType == JTypes.EventType.ET_OnSNSFindFriend || 
				eventType == JTypes.EventType.ET_OnFoundPhoneFriend || 
				eventType == JTypes.EventType.ET_OnFriendGetsFriend || 
				eventType == JTypes.EventType.ET_OnFriendGetFriend)
		{
			JNestManager.NotifyNewFollowerInfo();
			
			// Only a removal restarts the follower list: the IDs are cleared, an empty list is
			// shown at once, and page 1 is requested again under a new request ID.
			if (_followerButton.isSelected())
			{
				if (eventType == JTypes.EventType.ET_OnFollowerRemoved)
				{
					StartLoading();
					
					ResetFollowerPage();
					UpdateFollowerData();
					
					_followerRequestID = JRequestProcedure.GetSimpleFollowerListOnly(JData.GetUserID(), 1, MAX_PAGE_FOLLOWERCOUNT);
				}
			}
			else
			{
				if (_sortingType == SortingType.Recently)
					UpdateFriendData();
				else
					UpdateSocialScoreFriendData();
			}
		}
		else if (eventType == JTypes.EventType.ET_OnFriendGetsFollower)
		{
			// Only the reply to the latest follower request is used, so a late reply to an older
			// request cannot add stale IDs.
			if (_followerRequestID != requestID)
				return;
			
			if (paramContainer.length < 1)
				return;
			
			// Entry 0 is skipped and entries from index 1 on are taken as follower IDs; for
			// example, 21 entries give 20 IDs and set _moreFollower, while 15 entries give 14 IDs
			// and clear it.
			_moreFollower = paramContainer.length > MAX_PAGE_FOLLOWERCOUNT;
			for (int i = 1; i < paramContainer.length; i++)
				_followerIDContainer.add(paramContainer[i]);
			
			// The rebuild is posted to the UI thread, and the selection is checked again there in
			// case the user switched to the friend list first.
			_activity.runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					if (_followerButton.isSelected())
						UpdateFollowerData();
				}
			});
			
			EndLoading();
		}
		else if (eventType == JTypes.EventType.ET_OnNotifiedNewFollowerCount)
		{
			UserInfo userInfo = JData.GetCurrentUserInfo();
			_newFollowerCount = userInfo.detail.newFollowerCount;
			// Caps the badge at two digits; for example, 150 new followers show as 99.
			if (_newFollowerCount > 99)
				_newFollowerCount = 99;
			
			_activity.runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					UpdateNewFollower();
				}
			});
		}
		else if (eventType == JTypes.EventType.ET_OnGameFriendListN)
		{
			// The game-friend reply ends the loading state started in InitData and then rebuilds
			// the friend list, unless the follower list is showing.
			_activity.runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					EndLoading();
					
					if (_followerButton.isSelected() == false)
					{
						if (_sortingType == SortingType.Recently)
							UpdateFriendData();
						else
							UpdateSocialScoreFriendData();
					}
				}
			});
		}
		else if (eventType == JTypes.EventType.ET_OnFriendGetFriend)
		{
			if (_followerButton.isSelected() == false)
			{
				_activity.runOnUiThread(new Runnable() 
				{
					public void run() 
					{
						if (_followerButton.isSelected() == false)
						{
							if (_sortingType == SortingType.Recently)
								UpdateFriendData();
							else
								UpdateSocialScoreFriendData();
						}
					}
				});
			}
		}
	}

	@Override
	public void Destroy()
	{
		super.Destroy();
		
		// The adapters are cleared and the references dropped, so no method that touches the list,
		// buttons or follower IDs may run after Destroy.
		_friendSeparatedListAdapter.clear();
		_friendSeparatedListAdapter = null;
		
		_followerSeparatedListAdapter.clear();
		_followerSeparatedListAdapter = null;
		
		_listView = null;
		
		_filterLayout = null;
		
		_followerButton = null;
		_friendButton = null;
		_badgeView = null;
		
		_followerIDContainer.clear();
		_followerIDContainer = null;
	}

	@Override
	protected void OnShow(boolean show)
	{
		super.OnShow(show);
		
		// The filter lives in the shared navigation bar rather than in this layout, so it has to
		// be hidden and shown along with this controller.
		if (show == true)
			_filterLayout.setVisibility(View.VISIBLE);
		else
			_filterLayout.setVisibility(View.GONE);
	}

	@Override
	public LayoutType GetLayoutType()
	{
		return LayoutType.FriendInfo;
	}
	
	public void ResetFriendPage()
	{
		// Pages start at 1, not 0; with 0 the Recently builder would show no friend rows, and the
		// social-score builder skips its cap when the page is 0.
		_friendPage = 1;
		_otherFriendPage = 1;
	}
	
	public void ResetFollowerPage()
	{
		// Clearing the IDs together with the page keeps the collection in step with the pages that
		// have been requested.
		_followerIDContainer.clear();
		_moreFollower = false;
		_followerPage = 1;
	}
	
	private void SetListView()
	{
		// Friend sections are added in a fixed order: add-friend, then the sorting filter only
		// when social scoring is on, then game friends, then other friends. The click handler and
		// the section-title updates rely on these indices: 2 and 3 with scoring, 1 and 2 without.
		_addFriendViewAdapter = new AddFriendViewAdapter(_activity);
		_sortingFilterViewAdapter = new SortingFilterViewAdapter(_activity);
		// The sorting adapter gets the two sorting listeners and a back reference to this
		// controller.
		_sortingFilterViewAdapter._friendsLayoutController = this;
		_sortingFilterViewAdapter._recentlyButtonListener = new RecentlySortingCellOnClickListener();
		_sortingFilterViewAdapter._socialScoreButtonListener = new SocialScoreSortingCellOnClickListener();
		
		_friendArray = new ArrayList<ThreeTextGroupViewAdapter.Data>();
		_friendGroupViewAdapter = new ThreeTextGroupViewAdapter(_activity, 0, _friendArray);
		_friendGroupViewAdapter._imgWidth = 43;
		_friendGroupViewAdapter._imgHeight = 43;
		_friendGroupViewAdapter._cellHeight = 58;
		_otherFriendArray = new ArrayList<TwoLineGroupViewAdapter.Data>();
		_otherFriendGroupViewAdapter = new TwoLineGroupViewAdapter(_activity, 0, _otherFriendArray);
		_otherFriendGroupViewAdapter._imgWidth = 43;
		_otherFriendGroupViewAdapter._imgHeight = 43;
		_otherFriendGroupViewAdapter._cellHeight = 58;
		_friendSeparatedListAdapter = new SeparatedListAdapter(_layout.getContext(), R.layout.nest_seperatedlist_header);
		
		_friendSeparatedListAdapter.addSection(" &addFriendView", _addFriendViewAdapter);
		if (JNestManager.IsSocialScoring())
		{
			_friendSeparatedListAdapter.addSection(String.format(JCustomFunction.JGetString("ui_friends_friendssection"), 
					JData.GetCurrentGameInfo().name), _sortingFilterViewAdapter);
			_friendSeparatedListAdapter.addSection(" &friends", _friendGroupViewAdapter);
		}
		else
			_friendSeparatedListAdapter.addSection(String.format(JCustomFunction.JGetString("ui_friends_friendssection"), 
				JData.GetCurrentGameInfo().name), _friendGroupViewAdapter);
		_friendSeparatedListAdapter.addSection(JCustomFunction.JGetString("ui_friends_otherfriendssection"), _otherFriendGroupViewAdapter);
		
		_listView = (ListView)_layout.findViewById(R.id.nest_main_friends_lv_friends);
		_listView.setDivider(null);
		_listView.setAdapter(_friendSeparatedListAdapter);
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Clicks are ignored while the controller is freezing.
				if (IsFreezing())
					return;
				
				// On the friend list, position 1 opens the add-friend screen.
				if (_friendButton.isSelected() && position == 1)
				{
					AddFriendLayoutController addFriendLayoutController = new AddFriendLayoutController(_activity, _layoutStackController);
					addFriendLayoutController._parentLayout = _parentLayout;
					addFriendLayoutController.Create();
					_layoutStackController.PushLayoutController(addFriendLayoutController);
				}
				else if (_friendButton.isSelected() && _sortingType == SortingType.SocialScore)
				{
					ThreeTextGroupViewAdapter.Data data = (ThreeTextGroupViewAdapter.Data)_friendSeparatedListAdapter.getItem(position);
					// A row with null info is the trailing "more" row; clicking it raises the page
					// by one and rebuilds, so 20 more ranked friends appear.
					if (data._info == null)
					{
						++_friendPage;
						UpdateSocialScoreFriendData();
					}
					else
					{
						FriendInfoLayoutController friendInfolayoutController = new FriendInfoLayoutController(
								_activity, _layoutStackController, (String)data._info, R.id.nest_main_layout_friendsnav, R.id.nest_main_friends_tv_navtitle);
						friendInfolayoutController._parentLayout = _parentLayout;
						friendInfolayoutController.Create();
						_layoutStackController.PushLayoutController(friendInfolayoutController);
					}
				}
				else if (_friendButton.isSelected() && _sortingType == SortingType.Recently)
				{
					// In Recently mode, the section index tells game-friend rows apart from
					// other-friend rows, and each section has its own page counter.
					int index = _friendSeparatedListAdapter.getSectionIndex(position);
					if (index == (JNestManager.IsSocialScoring() ? 2 : 1))
					{
						ThreeTextGroupViewAdapter.Data data = (ThreeTextGroupViewAdapter.Data)_friendSeparatedListAdapter.getItem(position);
						if (data._info == null)
						{
							++_friendPage;
							UpdateFriendData();
						}
						else
						{
							FriendInfoLayoutController friendInfolayoutController = new FriendInfoLayoutController(
									_activity, _layoutStackController, (String)data._info, R.id.nest_main_layout_friendsnav, R.id.nest_main_friends_tv_navtitle);
							friendInfolayoutController._parentLayout = _parentLayout;
							friendInfolayoutController.Create();
							_layoutStackController.PushLayoutController(friendInfolayoutController);
						}
					}
					else if (index == (JNestManager.IsSocialScoring() ? 3 : 2))
					{
						TwoLineGroupViewAdapter.Data data = (TwoLineGroupViewAdapter.Data)_friendSeparatedListAdapter.getItem(position);
						if (data._info == null)
						{
							++_otherFriendPage;
							UpdateFriendData();
						}
						else
						{
							FriendInfoLayoutController friendInfolayoutController = new FriendInfoLayoutController(
									_activity, _layoutStackController, (String)data._info, R.id.nest_main_layout_friendsnav, R.id.nest_main_friends_tv_navtitle);
							friendInfolayoutController._parentLayout = _parentLayout;
							
							friendInfolayoutController.Create();
							_layoutStackController.PushLayoutController(friendInfolayoutController);
						}
					}
				}
				else
				{
					// Follower list: when more pages exist and the position is past the collected
					// IDs, the next page is requested and the new IDs are appended in Update;
					// otherwise the row's user is opened.
					if (_moreFollower && _followerIDContainer.size() < position)
					{
						// This guard only lets another page be requested once a follower request
						// ID has been recorded.
						if (_followerRequestID != JTypes.INVALID_REQUEST_ID)
						{
							_followerRequestID = JRequestProcedure.GetSimpleFollowerListOnly(JData.GetUserID(), ++_followerPage, MAX_PAGE_FOLLOWERCOUNT);
							StartLoading();
						}
					}
					else
					{
						TwoLineGroupViewAdapter.Data data = (TwoLineGroupViewAdapter.Data)_followerSeparatedListAdapter.getItem(position);
						FriendInfoLayoutController friendInfolayoutController = new FriendInfoLayoutController(
								_activity, _layoutStackController, (String)data._info, R.id.nest_main_layout_friendsnav, R.id.nest_main_friends_tv_navtitle);
						friendInfolayoutController._parentLayout = _parentLayout;
						friendInfolayoutController.Create();
						_layoutStackController.PushLayoutController(friendInfolayoutController);
					}
				}
			}
		});
		
		_followerArray = new ArrayList<TwoLineGroupViewAdapter.Data>();
		_followerGroupViewAdapter = new TwoLineGroupViewAdapter(_activity, 0, _followerArray);
		_followerGroupViewAdapter._imgWidth = 43;
		_followerGroupViewAdapter._imgHeight = 43;
		_followerGroupViewAdapter._cellHeight = 58;
		_followerSeparatedListAdapter = new SeparatedListAdapter(_layout.getContext(), R.layout.nest_seperatedlist_header);
		// The follower adapter holds a single section and is swapped onto the ListView only when
		// the follower filter is selected.
		_followerSeparatedListAdapter.clear();
		_followerSeparatedListAdapter.addSection(JCustomFunction.JGetString("ui_friends_follwerssection"), _followerGroupViewAdapter);
	}
	
	private void ChangeSortingType(SortingType type)
	{
		// Switching the sort goes back to page 1 before rebuilding, so every sort starts from its
		// first 20 rows.
		ResetFriendPage();
		_sortingType = type;

		if (_sortingType == SortingType.SocialScore)
			UpdateSocialScoreFriendData();
		if (_sortingType == SortingType.Recently)
			UpdateFriendData();
	}
	
	private void SetFilterButtonData()
	{
		// The filter is inflated without a parent and centred in the navigation bar; its
		// visibility then follows OnShow.
		LayoutInflater layoutInflater = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_filterLayout = (RelativeLayout)layoutInflater.inflate(R.layout.nest_friendfilterlayout, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		_filterLayout.setLayoutParams(lp);
		_navLayout.addView(_filterLayout);
		
		TextView friendTextView = (TextView)_filterLayout.findViewById(R.id.nest_friendfilter_tv_friend);
		TextView followerTextView = (TextView)_filterLayout.findViewById(R.id.nest_friendfilter_tv_follower);
		
		friendTextView.setText(JCustomFunction.JGetString("ui_friends_friendsfilter"));
		followerTextView.setText(JCustomFunction.JGetString("ui_friends_followerfilter"));
		
		_followerButton = (ImageButton)_filterLayout.findViewById(R.id.nest_friendfilter_bt_follower);
		_followerButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View button)
			{
				// The follower tab starts from nothing: IDs are cleared, the empty list is shown
				// at once, and page 1 is requested, with its request ID stored so Update accepts
				// only this reply.
				StartLoading();
				
				ResetFollowerPage();
				
				_friendButton.setSelected(false);
				button.setSelected(true);
				
				// Marking new followers as seen here happens alongside the badge, which is
				// refreshed by the ET_OnNotifiedNewFollowerCount event.
				JNestManager.UpdateNewFollowerInfo();
				
				UpdateFollowerData();
				_followerRequestID = JRequestProcedure.GetSimpleFollowerListOnly(JData.GetUserID(), 1, MAX_PAGE_FOLLOWERCOUNT);
			}
		});
		_friendButton = (ImageButton)_filterLayout.findViewById(R.id.nest_friendfilter_bt_friend);
		_friendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View button) 
			{
				// Going back to friends rebuilds from cached data only and sends no request; the
				// page counters keep the values they had before.
				_followerButton.setSelected(false);
				button.setSelected(true);
				
				if (_sortingType == SortingType.SocialScore)
					UpdateSocialScoreFriendData();
				else
					UpdateFriendData();
			}
		});
		// The friend list is the initial selection, and Update uses the button selection to choose
		// which list to refresh.
		_friendButton.setSelected(true);
	}
	
	private void SetBadge()
	{
		_badgeView = (ViewGroup)_filterLayout.findViewById(R.id.nest_friendfilter_badge);
		// The badge stays hidden until a new-follower count above zero arrives.
		_badgeView.setVisibility(View.GONE);
	}
	
	private void UpdateFollowerData()
	{	
		// Swaps the ListView to the follower adapter only when another adapter is set, so repeated
		// rebuilds do not reset the list.
		if (_listView.getAdapter() != _followerSeparatedListAdapter)
			_listView.setAdapter(_followerSeparatedListAdapter);
		
		_followerArray.clear();
		
		for (int i = 0; i < _followerIDContainer.size(); i++)
		{
			BasicUserInfo basicUserInfo = new BasicUserInfo();
			// Names and avatars come from cached user info for each collected ID; the row keeps
			// the ID in _info for opening the profile.
			JData.FillBasicUserInfo(_followerIDContainer.get(i), basicUserInfo);
			
			TwoLineGroupViewAdapter.Data data = 
				new TwoLineGroupViewAdapter.Data(_followerIDContainer.get(i), 
					basicUserInfo.firstName + " " + basicUserInfo.lastName);
			data._avatarpath = basicUserInfo.avatarPicture;
			data._info = _followerIDContainer.get(i);
			
			_followerArray.add(data);
		}
		
		// The "more" row has null text and info and always sits after the last follower row.
		if (_moreFollower)
		{
			TwoLineGroupViewAdapter.Data data = 
				new TwoLineGroupViewAdapter.Data(null, JTypes.MORE_STRING, null);
			_followerArray.add(data);
		}
		
		_followerGroupViewAdapter.notifyDataSetChanged();
	}
	
	private void UpdateSocialScoreFriendData()
	{
		// Does nothing when social scoring is off, which is why InitData switches to Recently in
		// that case.
		if (JNestManager.IsSocialScoring())
		{
			if (_listView.getAdapter() != _friendSeparatedListAdapter)
				_listView.setAdapter(_friendSeparatedListAdapter);
			
			ArrayList<SocialScoreData> sortingSocialFriendArrayList = new ArrayList<SocialScoreData>();
			
			_friendArray.clear();
			_otherFriendArray.clear();
			
			GameInfo gameInfo = JData.GetCurrentGameInfo();
			// Game friends come as one space-separated string; an empty string leaves no game
			// friends, because splitting it would give one empty entry.
			String gameFriendString = JData.GetGameFriends(gameInfo.code);
			String []gameFriendContainer = new String[0];
			if (gameFriendString.length() != 0)
				gameFriendContainer = gameFriendString.split(" ");
			
			// Only friends who are also game friends are ranked, and a friend with no score keeps
			// 0 for both score and time, so they sort last.
			for (int i = 0; i < JData.GetFriendCount(JData.GetUserID()); i++)
			{
				FollowerInfo followerInfo = JData.GetFriendInfoFromIndex(JData.GetUserID(), i);
				
				boolean isGameFriend = false;
				for (int j = 0; j < gameFriendContainer.length; j++)
				{
					if (gameFriendContainer[j].compareTo(followerInfo.userID) == 0)
					{
						isGameFriend = true;
						break;
					}
				}
				
				if (isGameFriend == false)
					continue;
				
				SocialScore socialScore = JData.GetSocialScore(followerInfo.userID);
				SocialScoreData data = new SocialScoreData();
				if (socialScore != null)
				{
					data.socialTime = socialScore.socialTime;
					data.score = socialScore.socialScore;
				}
				data.userID = followerInfo.userID;
				
				sortingSocialFriendArrayList.add(data);
			}
			
			// Sorted by SocialScoreData.compareTo, highest score first.
			Collections.sort(sortingSocialFriendArrayList);
			
			boolean moreFriend = false;
			
			int count = sortingSocialFriendArrayList.size();
			
			// For example, with 45 ranked friends: page 1 shows 20 plus "more", page 2 shows 40
			// plus "more", and page 3 shows all 45 with no "more" row.
			if (_friendPage != 0 && count > _friendPage * MAX_PAGE_FRIENDCOUNT)
			{
				count = _friendPage * MAX_PAGE_FRIENDCOUNT;
				moreFriend = true;
			}
			
			// Ranks are assigned after sorting and count from 1 in display order, so equal scores
			// still get different ranks.
			int ranking = 0;
			for (int i = 0; i < count; i++)
			{
				SocialScoreData socialData = sortingSocialFriendArrayList.get(i);
				
				ranking++;
				
				socialData.ranking = ranking;
				
				BasicUserInfo basicUserInfo = JData.GetBasicUserInfo(socialData.userID);
				
				ThreeTextGroupViewAdapter.Data data =
					new ThreeTextGroupViewAdapter.Data(Integer.toString(socialData.ranking) + ". " + socialData.userID, 
						basicUserInfo.firstName + " " + basicUserInfo.lastName, 
						Integer.toString(socialData.score));
				data._avatarpath = basicUserInfo.avatarPicture;
				data._info = socialData.userID;
				
				_friendArray.add(data);
			}
			
			if (moreFriend)
			{
				ThreeTextGroupViewAdapter.Data data = 
						new ThreeTextGroupViewAdapter.Data(null, JTypes.MORE_STRING, null, null);
				_friendArray.add(data);
			}
			
			// Section 3 is the other-friends section in the scoring layout; this builder leaves
			// that section empty.
			_friendSeparatedListAdapter.changeSectionTitle(3, " +Other Friends");
			_friendSeparatedListAdapter.notifyDataSetChanged();
		}
	}

	private void UpdateFriendData()
	{
		if (_listView.getAdapter() != _friendSeparatedListAdapter)
			_listView.setAdapter(_friendSeparatedListAdapter);
		
		_friendArray.clear();
		_otherFriendArray.clear();
		
		UserInfo userInfo = JData.GetCurrentUserInfo();
		GameInfo gameInfo = JData.GetCurrentGameInfo();
		String gameFriendString = JData.GetGameFriends(gameInfo.code);
		String []gameFriendContainer = new String[0];
		if (gameFriendString.length() != 0)
			gameFriendContainer = gameFriendString.split(" ");
		
		boolean moreFriend = false;
		boolean moreOtherFriend = false;
		// One pass sorts each friend into game friends or other friends, keeping stored order, and
		// each group stops at its own page cap.
		for (int i = 0; i < JData.GetFriendCount(userInfo.userID); i++)
		{
			FollowerInfo followerInfo = JData.GetFriendInfoFromIndex(userInfo.userID, i);
			String userID = followerInfo.userID;
			
			boolean isGameFriend = false;
			for (int j = 0; j < gameFriendContainer.length; j++)
			{
				if (gameFriendContainer[j].compareTo(userID) == 0)
				{
					isGameFriend = true;
					break;
				}
			}
			
			if (isGameFriend)
			{
				if (moreFriend == false)
				{
					// Once a group reaches its cap, its flag is set and later friends of that
					// group are skipped; for example, on page 1, 25 game friends give 20 rows and
					// then "more".
					if (_friendArray.size() < _friendPage * MAX_PAGE_FRIENDCOUNT)
					{
						BasicUserInfo basicUserInfo = JData.GetBasicUserInfo(userID);
						
						ThreeTextGroupViewAdapter.Data data =
							new ThreeTextGroupViewAdapter.Data(userID, 
									basicUserInfo.firstName + " " + basicUserInfo.lastName, null);
						data._avatarpath = basicUserInfo.avatarPicture;
						data._info = userID;
						
						_friendArray.add(data);
					}
					else
						moreFriend = true;
				}
			}
			else
			{
				if (moreOtherFriend == false)
				{
					if (_otherFriendArray.size() < _otherFriendPage * MAX_PAGE_FRIENDCOUNT)
					{
						BasicUserInfo basicUserInfo = JData.GetBasicUserInfo(userID);
						
						TwoLineGroupViewAdapter.Data data = 
							new TwoLineGroupViewAdapter.Data(userID, 
									basicUserInfo.firstName + " " + basicUserInfo.lastName);
						data._avatarpath = basicUserInfo.avatarPicture;
						data._info = userID;
						
						_otherFriendArray.add(data);
					}
					else
						moreOtherFriend = true;
				}
			}
		}
		
		if (moreFriend)
		{
			ThreeTextGroupViewAdapter.Data data = 
					new ThreeTextGroupViewAdapter.Data(null, JTypes.MORE_STRING, null, null);
			_friendArray.add(data);
		}
		
		if (moreOtherFriend)
		{
			TwoLineGroupViewAdapter.Data data = 
				new TwoLineGroupViewAdapter.Data(null, JTypes.MORE_STRING, null);
			
			_otherFriendArray.add(data);
		}
		
		// The other-friends section is index 3 when the sorting filter section is present and 2
		// otherwise; its title depends on whether that section has rows.
		int index = 2;
		if (JNestManager.IsSocialScoring())
			index++;
		
		if (_otherFriendArray.size() != 0)
			_friendSeparatedListAdapter.changeSectionTitle(index, "Other Friends");
		else
			_friendSeparatedListAdapter.changeSectionTitle(index, " +Other Friends");
		_friendSeparatedListAdapter.notifyDataSetChanged();
	}
	
	private void UpdateNewFollower()
	{
		TextView textView = (TextView)_badgeView.findViewById(R.id.nest_badge_number);
		textView.setText(Integer.toString(_newFollowerCount));
		
		// One-digit counts use one background and counts from 10 to 99 use the other; a count of 0
		// hides the badge.
		if (_newFollowerCount < 10)
			_badgeView.setBackgroundResource(R.drawable.bg_number01);
		else
			_badgeView.setBackgroundResource(R.drawable.bg_number02);
		
		if (_newFollowerCount == 0)
			_badgeView.setVisibility(View.GONE);
		else
			_badgeView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Sort key for the social-score list; ranking is filled in after sorting. For example, (score
	 * 10, time 5), (10, 9) and (20, 1) sort to 20, then 10 at time 9, then 10 at time 5.
	 */
	public static class SocialScoreData implements Comparable<SocialScoreData>
	{
		public int ranking;

		public String userID;
		
		public long	socialTime;
		public int 	score;
		
		// Higher score first; ties broken by more recent social time first
		public int compareTo(SocialScoreData other)
		{
			int thisScore = this.score;
			int otherScore = other.score;
			
			long thisTime = this.socialTime;
			long otherTime = other.socialTime;
			
			if (thisScore > otherScore)
				return -1;
			else if (thisScore < otherScore)
				return 1;
			else
			{
				if (thisTime > otherTime)
					return -1;
				else if (thisTime < otherTime)
					return 1;
				else
					return 0;
			}
		}
	}
	
	/**
	 * Click listener for the Recently sort button: it switches the sort and the list, then updates
	 * both button states. _socialScoreOIB is used without a null check on every click, so it must
	 * be assigned before the first click.
	 */
	public class RecentlySortingCellOnClickListener implements View.OnClickListener
	{
		public OverwrappedImageButton _socialScoreOIB;
		
		@Override
		public void onClick(View v) 
		{	
			ChangeSortingType(SortingType.Recently);
			
			ImageButton button = (ImageButton)v;
			button.setSelected(true);
			
			_socialScoreOIB.SetSelected(false);
		}
	}
	
	/**
	 * Mirror of the Recently listener for the SocialScore sort; _recentlyOIB must likewise be
	 * assigned before the first click.
	 */
	public class SocialScoreSortingCellOnClickListener implements View.OnClickListener
	{
		public OverwrappedImageButton _recentlyOIB;
		
		@Override
		public void onClick(View v) 
		{
			ChangeSortingType(SortingType.SocialScore);
			
			ImageButton button = (ImageButton)v;
			button.setSelected(true);
			
			_recentlyOIB.SetSelected(false);
		}
	}
}
