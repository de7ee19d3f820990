/*
 * Shows one board's leaderboard for one user, with four filter buttons (all, last week, national,
 * friends). Each button clears the list and sends a request through JRequestProcedure. Results
 * come back through Update as events tagged with a request ID, and only an event whose ID matches
 * _requestID is used. Its rows are added to _arrayRankingInfo, and the list is then rebuilt on the
 * UI thread. _requestID also works as a busy flag: buttons and the "more" row do nothing while a
 * request is out. A separate score request fills the "my score" strip, which stays hidden for the
 * last-week and national filters.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.RankingInfo;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.ThreeTextGroupViewAdapter;

import java.util.ArrayList;

public class LeaderboardLayoutController extends MainLayoutController
{	
	/**
	 * Set by the buttons. It decides which request the "more" row sends and whether and how the
	 * user's own rank is shown.
	 */
	enum FilterType
	{
		All,
		Lastweek,
		National,
		Friends,		
	}
	
	/**
	 * Number of rows asked for per page. A full page of exactly 20 rows is taken to mean more rows
	 * may follow.
	 */
	final private int PAGE_COUNT = 20;
	/**
	 * Applied only to the All button's text, in SetResources.
	 */
	final private int SELECTED_COLOR = 0xFFFFFFFF;
	
	ListView _listView;
	ThreeTextGroupViewAdapter _leaderboardViewGroupAdapter;
	/**
	 * Display rows shared with the adapter. UpdateData rebuilds them in place from
	 * _arrayRankingInfo.
	 */
	ArrayList<ThreeTextGroupViewAdapter.Data> _leaderboardArray;
	SeparatedListAdapter _separatedListAdapter;
	
	private OverwrappedImageButton _bt_All;
	private OverwrappedImageButton _bt_Lastweek;
	private OverwrappedImageButton _bt_National;
	private OverwrappedImageButton _bt_Friends;

	/**
	 * Raw rows gathered across pages. Its size plus one is the start position of the next page
	 * request.
	 */
	ArrayList<RankingInfo> _arrayRankingInfo;
		
	/**
	 * True when the last page was full, which makes UpdateData add a "more" row. Friends and
	 * last-week results leave it unchanged, but every button resets it to false before it sends
	 * its request.
	 */
	private boolean _isMore = false;
	/**
	 * ID of the pending list request, or INVALID_REQUEST_ID when idle. Update ignores list events
	 * with any other ID.
	 */
	private long _requestID = JTypes.INVALID_REQUEST_ID;
	
	String _boardCode;
	String _userID;
	/**
	 * The user's own entry from the score result. It stays null until that arrives, and while null
	 * the my-score strip stays hidden.
	 */
	RankingInfo _rankingInfo;
	
	private RelativeLayout _myScoreLayout;
	
	FilterType _filterType;
	
	
	public LeaderboardLayoutController(Activity activity, LayoutStackController layoutStackController, String boardCode, String userID, String title, int navLayoutID, int navTitleID)
	{
		super(activity, layoutStackController, title, navLayoutID, navTitleID);			
		_boardCode = boardCode;
		_userID = userID;
		_arrayRankingInfo = new ArrayList<RankingInfo>();
	}
	
	@Override
	public void Clear()
	{
	}

	@Override
	public void Create()
	{
		super.Create();
		// The layout must be set before SetListView and SetResources look up views inside _layout.
		SetLayoutInfo(R.layout.nest_main_leaderboard);
		AddBackButton();
		AddLoadingIndicator();
		
		SetListView();
		SetResources();
		
		// Matches the All button, which SetResources marks as selected.
		_filterType = FilterType.All;	
	}

	@Override
	public void Destroy()
	{		
		super.Destroy();
	}

	@Override
	public void InitData()
	{
		// Asks for the first all-time page, starting at position 1, and for the user's score. Only
		// the rankings ID is tracked.
		_requestID = JRequestProcedure.GetRankings(_boardCode, 1, PAGE_COUNT);		
		JRequestProcedure.GetScore(_userID, _boardCode);
		StartLoading();
	}
	
	@Override
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID)
	{		
		// Events are dropped until _isLoaded is set.
		if (_isLoaded == false)
		{
			return;
		}
		
		// Both the event type and the ID must match. Once a button replaces _requestID, a late
		// result for the old filter is ignored.
		if (eventType == JTypes.EventType.ET_OnReceivedRankings && _requestID == requestID)
		{		
			RankingInfo[] rankingInfoContainer = JData.GetRankings(_boardCode);
			if (rankingInfoContainer != null)
			{			
				// For example, 20 rows sets it true and a "more" row appears; 13 rows sets it
				// false.
				_isMore = rankingInfoContainer.length == PAGE_COUNT;
				for (RankingInfo rankingInfo : rankingInfoContainer)
				{
					_arrayRankingInfo.add(rankingInfo);
				}
				
				// The adapter and views are changed inside the posted runnable, which runs on the
				// UI thread.
				_activity.runOnUiThread(new RunnableUpdateData());
				EndLoading();
				
				// Clearing the ID releases the busy guard, so the buttons and the "more" row
				// respond again.
				_requestID = JTypes.INVALID_REQUEST_ID;
			}
			else
			{
				_isMore = false;
				EndLoading();
				_requestID = JTypes.INVALID_REQUEST_ID;
			}
		}
		else if (eventType == JTypes.EventType.ET_OnReceivedFriendRankings && _requestID == requestID)
		{
			// Friend rankings come as one batch, so _isMore is left as the button set it (false).
			RankingInfo[] rankingInfoContainer = JData.GetFriendsRanking(_userID, _boardCode);
			if (rankingInfoContainer != null)
			{			
				for (RankingInfo rankingInfo : rankingInfoContainer)
				{
					_arrayRankingInfo.add(rankingInfo);
				}
				
				_activity.runOnUiThread(new RunnableUpdateData());
				EndLoading();
				
				_requestID = JTypes.INVALID_REQUEST_ID;
			}
			else
			{
				EndLoading();
				_requestID = JTypes.INVALID_REQUEST_ID;
			}
		}
		else if (eventType == JTypes.EventType.ET_OnReceivedCountryRankings && _requestID == requestID)
		{
			RankingInfo[] rankingInfoContainer = JData.GetCountryRankings();
			if (rankingInfoContainer != null)
			{
				_isMore = rankingInfoContainer.length == PAGE_COUNT;
				for (RankingInfo rankingInfo : rankingInfoContainer)
				{
					// Ranks are renumbered from the accumulated count: with 20 rows already held,
					// the first row of the next page becomes 21. The country of every row is
					// overwritten with the locale code.
					rankingInfo.ranking = _arrayRankingInfo.size() + 1;
					rankingInfo.country = JCustomFunction.GetLocaleCode();
					_arrayRankingInfo.add(rankingInfo);
				}
				
				_activity.runOnUiThread(new RunnableUpdateData());
				EndLoading();
				
				_requestID = JTypes.INVALID_REQUEST_ID;
			}
			else
			{
				_isMore = false;
				EndLoading();
				_requestID = JTypes.INVALID_REQUEST_ID;
			}
		}
		else if (eventType == JTypes.EventType.ET_OnReceivedLastWeekRankings && _requestID == requestID)
		{
			// Last-week rankings come as one batch with no paging.
			RankingInfo[] rankingInfoContainer = JData.GetLastweekRankings();
			if (rankingInfoContainer != null)
			{
				for (RankingInfo rankingInfo : rankingInfoContainer)
				{
					_arrayRankingInfo.add(rankingInfo);
				}
				
				_activity.runOnUiThread(new RunnableUpdateData());
				EndLoading();
				
				_requestID = JTypes.INVALID_REQUEST_ID;
			}		
			else
			{
				EndLoading();
				_requestID = JTypes.INVALID_REQUEST_ID;
			}
		}
		else if (eventType == JTypes.EventType.ET_OnReceivedScore)
		{
			// Not tied to a request ID, so a score result is used whenever it arrives and only
			// refreshes the strip.
			_rankingInfo = JData.GetUserRankingInfo(_userID, _boardCode);			
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					UpdateMyScore();
				}
			});
		}
	}
	
	
	/**
	 * Posted from Update. It rebuilds the list, refreshes the strip and ends loading, all on the
	 * UI thread.
	 */
	private class RunnableUpdateData implements Runnable {
		@Override
		public void run()
		{
			UpdateData();
			UpdateMyScore();
			EndLoading();
		}
	}
		

	@Override
	public LayoutType GetLayoutType()
	{
		return MainLayoutController.LayoutType.Leaderboard;
	}
	
	
	void SetListView()
	{
		_leaderboardArray = new ArrayList<ThreeTextGroupViewAdapter.Data>();
		
		// The adapter reads _leaderboardArray directly, which is why UpdateData clears and refills
		// that same list instead of replacing it.
		_leaderboardViewGroupAdapter = new ThreeTextGroupViewAdapter(this._activity, 0, _leaderboardArray); //ranking
    	_leaderboardViewGroupAdapter._imgWidth = 43; 
    	_leaderboardViewGroupAdapter._imgHeight = 43;
    	_leaderboardViewGroupAdapter._cellHeight = 58;
    	
    	
    	_listView = (ListView)_layout.findViewById(R.id.nest_main_leaderboard_lv);
    	this._listView.setDivider(null);    	
    	
        this._separatedListAdapter = new SeparatedListAdapter(_layout.getContext(), R.layout.nest_seperatedlist_header);
        // The ranking adapter is shown as a single section of SeparatedListAdapter. Clicks look
        // rows up through this adapter by position.
        this._separatedListAdapter.addSection(" &" + "leaderboard", _leaderboardViewGroupAdapter);
        this._listView.setAdapter(_separatedListAdapter);

        this._listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
            	// Ranking rows carry the userID in _info, set in UpdateData, and open that user's
            	// profile. The "more" row has null _info.
            	ThreeTextGroupViewAdapter.Data data = (ThreeTextGroupViewAdapter.Data)_separatedListAdapter.getItem(position);            
            	if (data._info != null)
            	{
            		// No profile is opened while IsFreezing returns true.
            		if (IsFreezing() == false)
            		{
            			// The child controller shares the stack and nav IDs, takes this
            			// controller's parent layout, and is created before it is pushed.
            			FriendInfoLayoutController friendInfolayoutController = new FriendInfoLayoutController(_activity, _layoutStackController, (String)data._info, _navLayoutID, _navTitleID);
            			friendInfolayoutController._parentLayout = _parentLayout;
            			friendInfolayoutController.Create();
            			_layoutStackController.PushLayoutController(friendInfolayoutController);
            		}
            	}
            	else
            	{
            		// The row without info is the "more" entry: request the next page
            		if (_requestID == JTypes.INVALID_REQUEST_ID)
            		{            			
            			// Only the all-time and national filters page. The next page starts after
            			// the rows already held: with 40 rows it asks from position 41.
            			if (_filterType == FilterType.All)
            			{
            				_requestID = JRequestProcedure.GetRankings(_boardCode, _arrayRankingInfo.size() + 1, PAGE_COUNT);
            			}
            			else if (_filterType == FilterType.National)
            			{
            				_requestID = JRequestProcedure.GetCountryRankings(_boardCode, _arrayRankingInfo.size() + 1, PAGE_COUNT);
            			}
            			
            			StartLoading();
            		}
            	}
            }            
        });
	}
	
	private void UpdateData()
	{		
		_leaderboardArray.clear();

		for (int i = 0; i < _arrayRankingInfo.size(); i++)
		{
			// Keeps whatever follows the first three characters, so a five-character value shows
			// its last two. Values of three characters or fewer show as empty.
			String countryCode = (_arrayRankingInfo.get(i).country.length() > 3) ? _arrayRankingInfo.get(i).country.substring(3) : "";
			// The shown rank is the list position i+1, not the ranking field. For example, the
			// third row reads "3. " plus the userID.
			ThreeTextGroupViewAdapter.Data data = new ThreeTextGroupViewAdapter.Data( Integer.toString(i + 1) + ". " + _arrayRankingInfo.get(i).userID , countryCode, Integer.toString(_arrayRankingInfo.get(i).score) );
			data._avatarpath = _arrayRankingInfo.get(i).avatar;
			data._info = _arrayRankingInfo.get(i).userID;
			_leaderboardArray.add(data);
		}

		// Added last, with null _info, which the click handler treats as a request for the next
		// page.
		if (_isMore)
		{
			ThreeTextGroupViewAdapter.Data data = new ThreeTextGroupViewAdapter.Data(null, JTypes.MORE_STRING, null, null);
			_leaderboardArray.add(data);
		}
		
		_leaderboardViewGroupAdapter.notifyDataSetChanged();
	}
		

	private void UpdateMyScore()
	{
		// Hidden until the score arrives, and always hidden for the last-week and national
		// filters.
		if (_rankingInfo == null || _filterType == FilterType.Lastweek || _filterType == FilterType.National)
		{
			_myScoreLayout.setVisibility(View.GONE);
			return;
		}
		

		_myScoreLayout.setVisibility(View.VISIBLE);

		// Stays 1 under Friends when the cached friend list is missing or does not contain the
		// user.
		int ranking = 1;

		if (_filterType == FilterType.All)
		{
			ranking = _rankingInfo.ranking;
		}
		else if (_filterType == FilterType.Friends)
		{
			// Under Friends, the rank comes from the user's own entry in the cached friend
			// rankings, matched by exact userID.
			final RankingInfo[] rankingInfoContainer = JData.GetFriendsRanking(_userID, _boardCode);
			if (rankingInfoContainer != null)
			{
				for (RankingInfo rankingInfo : rankingInfoContainer)
				{
					if (rankingInfo.userID.compareTo(_userID) == 0)
					{
						ranking = rankingInfo.ranking;
						break;
					}
				}
			}
		}


		if (_myScoreLayout.getVisibility() == View.VISIBLE)
		{
			ImageView avatarImageView = (ImageView)_myScoreLayout.findViewById(R.id.nest_main_leaderboard_iv_avatar);
			TextView  idTextView = (TextView)_myScoreLayout.findViewById(R.id.nest_main_leaderboard_tv_id);
			TextView scoreTextView = (TextView)_myScoreLayout.findViewById(R.id.nest_ranklistcell_tv_score);

			// The score always comes from _rankingInfo, whatever the filter.
			avatarImageView.setImageBitmap(JCustomFunction.GetAvatarImage(_userID));
			idTextView.setText(JCustomFunction.GetIDWithRanking(ranking, _userID));
			scoreTextView.setText( Integer.toString(_rankingInfo.score) );
		}
	}
	
	/**
	 * Hides the strip and empties both lists. Callers reset _isMore first, so UpdateData adds no
	 * "more" row.
	 */
	private void ClearListView()
	{
		_myScoreLayout.setVisibility(View.GONE);
		_arrayRankingInfo.clear();
		UpdateData();
	}
	
	/**
	 * Finds the strip and the four filter buttons and wires their click handlers.
	 */
	private void SetResources()
	{
		_myScoreLayout = (RelativeLayout)_layout.findViewById(R.id.nest_main_leaderboard_layout_myrank);
		_myScoreLayout.setVisibility(View.GONE);
		
		_bt_All = (OverwrappedImageButton)_layout.findViewById(R.id.nest_main_leaderboard_bt_all);        	
		_bt_All.SetContent(null, JCustomFunction.JGetString("ui_leaderboard_all_button"));
		_bt_All.SetClickImageButton(R.drawable.all_btn_selector);
		_bt_All.SetTextColor(SELECTED_COLOR);
		_bt_All.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				// Taps are ignored while a list request is pending.
				if (_requestID != JTypes.INVALID_REQUEST_ID) return;
				
				// Reset before ClearListView so the emptied list gets no "more" row.
				_isMore = false;					
				ClearListView();				
    			// Set before the request so UpdateMyScore and later "more" taps use the new
    			// filter.
    			_filterType = FilterType.All;				
				_requestID = JRequestProcedure.GetRankings(_boardCode, 1, PAGE_COUNT);
				
				StartLoading();
				
				_bt_All.SetSelected(true);
				_bt_Lastweek.SetSelected(false);
				_bt_National.SetSelected(false);
				_bt_Friends.SetSelected(false);
			}
		});
		
		_bt_Lastweek = (OverwrappedImageButton)_layout.findViewById(R.id.nest_main_leaderboard_bt_lastweek);        	
		_bt_Lastweek.SetContent(null, JCustomFunction.JGetString("ui_leaderboard_lastweek_button"));
		_bt_Lastweek.SetClickImageButton(R.drawable.all_btn_selector);
		_bt_Lastweek.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				if (_requestID != JTypes.INVALID_REQUEST_ID) return;
				
				_isMore = false;
				ClearListView();
				_filterType = FilterType.Lastweek;				
				// The last-week request takes no start or count.
				_requestID = JRequestProcedure.GetLastweekRankings(_boardCode);				
				StartLoading();
				
				_bt_All.SetSelected(false);
				_bt_Lastweek.SetSelected(true);
				_bt_National.SetSelected(false);
				_bt_Friends.SetSelected(false);
			}
		});
		
		_bt_National = (OverwrappedImageButton)_layout.findViewById(R.id.nest_main_leaderboard_bt_country);            	
		_bt_National.SetContent(null, JCustomFunction.JGetString("ui_leaderboard_national_button"));
		_bt_National.SetClickImageButton(R.drawable.all_btn_selector);
		_bt_National.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				if (_requestID != JTypes.INVALID_REQUEST_ID) return;
				_isMore = false;
				
				ClearListView();
				_filterType = FilterType.National;
								
				_requestID = JRequestProcedure.GetCountryRankings(_boardCode, 1, PAGE_COUNT);
				StartLoading();
				
				_bt_All.SetSelected(false);
				_bt_Lastweek.SetSelected(false);
				_bt_National.SetSelected(true);
				_bt_Friends.SetSelected(false);
			}
		});
		
		_bt_Friends = (OverwrappedImageButton)_layout.findViewById(R.id.nest_main_leaderboard_bt_friends);        	
		_bt_Friends.SetContent(null, JCustomFunction.JGetString("ui_leaderboard_friends_button"));
		_bt_Friends.SetClickImageButton(R.drawable.all_btn_selector);
		_bt_Friends.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				if (_requestID != JTypes.INVALID_REQUEST_ID) return;
				_isMore = false;
				
				ClearListView();
				_filterType = FilterType.Friends;				
				// The ID returned here is the one the friend-rankings event must match.
				_requestID = JRequestProcedure.GetFriendScore(_userID, _boardCode);
				StartLoading();
				
				_bt_All.SetSelected(false);
				_bt_Lastweek.SetSelected(false);
				_bt_National.SetSelected(false);
				_bt_Friends.SetSelected(true);
			}
		});

		// The initial selection matches the All filter that Create sets.
		_bt_All.SetSelected(true);
		_bt_All.SetShadow(true);
		_bt_Lastweek.SetShadow(true);
		_bt_National.SetShadow(true);
		_bt_Friends.SetShadow(true);
	}

}
