/*
 * Runs the games tab of the main screen. One list shows a games section, a news section and a
 * trailing gap, and an all/mine filter sits in the shared navigation bar. Create builds the
 * adapters and filter buttons. InitData asks for news and the game list and fills the sections
 * from JData right away. Later ET_OnReceivedAllNews and ET_OnReceiveGameList events refill them on
 * the UI thread. The selected filter button decides which fill method runs, and tapping a row
 * pushes a game or news controller onto the shared layout stack. Create must run before InitData,
 * because InitData uses the fields that Create sets.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.data.NewsInfo;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.OneLineGroupViewAdapter;
import com.valdalin.nest.ui.adapter.TwoLineGroupViewAdapter;
import com.valdalin.nest.ui.adapter.VerticalSpaceViewAdapter;

import java.util.ArrayList;

public class GamesLayoutController extends MainLayoutController
{
	private ListView				_listView;
	private RelativeLayout			_filterLayout;
	
	private ImageButton _allGamesButton;
	private ImageButton _myGamesButton;
	
	private TwoLineGroupViewAdapter _gamesViewGroupAdapter;
	private OneLineGroupViewAdapter _newsViewGroupAdapter;
	private VerticalSpaceViewAdapter _gapViewAdapter;
	private SeparatedListAdapter 	_separatedListAdapter;
	/**
	 * Backing lists handed to the adapters in SetListView; the fill methods clear and refill them
	 * in place, so notifyDataSetChanged shows new rows without building new adapters.
	 */
	private	ArrayList<TwoLineGroupViewAdapter.Data>	_gamesArray;
	private	ArrayList<OneLineGroupViewAdapter.Data>	_newsArray;
	
	/**
	 * Static, so every instance shares it: decoded only on the first Create and then used as the
	 * icon of each news row.
	 */
	private static Bitmap			_newsIconBitmap;
	

	// constructors
	
	public GamesLayoutController(Activity parentActivity, LayoutStackController layoutStackController)
	{
		// The two ids name the navigation bar and its title view; the row-click handler passes the
		// same ids to the controllers it opens, so they share this bar.
		super(parentActivity, layoutStackController, "", R.id.nest_main_layout_gamesnav, R.id.nest_main_games_tv_navtitle);
	}
	
	
	
	
	// layout setup

	public void Create()
	{
		super.Create();
		
		// set layout
		SetLayoutInfo(R.layout.nest_main_games);
		AddLoadingIndicator();
		
		// set data
		if (_newsIconBitmap == null)
		{
			_newsIconBitmap = BitmapFactory.decodeResource(_activity.getResources(), R.drawable.news_icon);
		}
		// SetListView must run before any fill, because it creates the arrays and the adapter that
		// the fill methods write to and refresh.
		SetListView();
		SetFilterButtonData();
		
		// push
		_layoutStackController.PushLayoutController(this, false);	// doesn't Show
	}	
	
	public void Destroy()
	{
		super.Destroy();

		// Only the separated adapter is cleared; the section adapters and their arrays stay
		// assigned.
		_separatedListAdapter.clear();
		_separatedListAdapter = null; 
		_listView = null;
		_filterLayout = null;
		_allGamesButton = null;
		_myGamesButton = null;
	}
	
	public void Clear()
	{
	}
	
	
	
	// update
	
	protected void OnShow(boolean show)
	{
		super.OnShow(show);
		
		// The filter lives in the shared navigation bar, outside this layout, so it has to be
		// hidden by hand when this screen is hidden.
		if (show)
			_filterLayout.setVisibility(View.VISIBLE);
		else
			_filterLayout.setVisibility(View.GONE);
	}
	
	public void InitData()
	{
		// The requests only start loading; their results come back through Update, and the fill
		// below uses whatever JData already holds.
		JRequestProcedure.GetGameNews("-1", 0, 0);	// section=0
		JRequestProcedure.GetGameList();

		_allGamesButton.setSelected(true);
		UpdateAllGamesData();
	}	
	
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID)
	{
		// Events that arrive before the layout is loaded are dropped, not queued.
		if (_isLoaded == true)
		{
			if (eventType == JTypes.EventType.ET_OnReceivedAllNews) 
			{
				// Adapters and button state are views, and Android allows views to be touched only
				// on the UI thread.
				_activity.runOnUiThread(new Runnable() { 
					public void run() 
					{
						if (_allGamesButton.isSelected())
							UpdateAllGamesData();
						else
							UpdateMyGamesData();
					}
				});
			}
			else if (eventType == JTypes.EventType.ET_OnReceiveGameList) 
			{
				_activity.runOnUiThread(new Runnable() { 
					public void run() 
					{
						// A new game list changes only the all-games view; the my-games view takes
						// its codes from the current user's info.
						if (_allGamesButton.isSelected())
							UpdateAllGamesData();
					}
				});
			}
		}
	}
	
	public LayoutType GetLayoutType()
	{
		return LayoutType.Games;
	}
	
	
	
	
	// inner works
	
	void SetListView()
	{
		_gamesArray = new ArrayList<TwoLineGroupViewAdapter.Data>();
		_gamesViewGroupAdapter = new TwoLineGroupViewAdapter(_activity, 0, _gamesArray);
		// Size values handed to the row adapter; their units depend on TwoLineGroupViewAdapter.
		_gamesViewGroupAdapter._imgWidth = 43;
		_gamesViewGroupAdapter._imgHeight = 43;
		_gamesViewGroupAdapter._cellHeight = 60;

		_newsArray = new ArrayList<OneLineGroupViewAdapter.Data>();
		_newsViewGroupAdapter = new OneLineGroupViewAdapter(_activity, 0, _newsArray);
		_newsViewGroupAdapter._cellHeight = 45;
		
		_gapViewAdapter = new VerticalSpaceViewAdapter(_activity);
		
        _listView = (ListView)_layout.findViewById(R.id.nest_main_games_lv_games);
        _listView.setDivider(null); 
        _separatedListAdapter = new SeparatedListAdapter(_layout.getContext(), R.layout.nest_seperatedlist_header);
        _separatedListAdapter.addSection(JCustomFunction.JGetString("ui_games_gamessection"), _gamesViewGroupAdapter);
        _separatedListAdapter.addSection(JCustomFunction.JGetString("ui_games_newssection"), _newsViewGroupAdapter);
        // + 를 붙이면 갭을 좀 주는 형식
        _separatedListAdapter.addSection(" +Gap", _gapViewAdapter);
        
        _listView.setAdapter(_separatedListAdapter);
        _listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The click handler treats position 0 as the games header and gameSection+1 as the
				// news header. With 3 games, positions 1 to 3 open a game, 4 does nothing, and 5
				// onward are read as news rows.
				int gameSection = _separatedListAdapter.getCountInSection(JCustomFunction.JGetString("ui_games_gamessection"));
				if (position <= gameSection && position != 0)	// 게임 섹션에서 선택한 경우
				{
					// While the controller is freezing, taps are ignored and no new controller is
					// pushed.
					if (IsFreezing() == false)
					{
						TwoLineGroupViewAdapter.Data item = (TwoLineGroupViewAdapter.Data)_separatedListAdapter.getItem(position);
						// _info holds the game code that the fill methods stored in the row.
						GameInfo gameInfo = JData.GetGameInfo((String)item._info);
						GameInfoLayoutController gameInfoLayoutController = new GameInfoLayoutController(_activity, _layoutStackController, gameInfo, R.id.nest_main_layout_gamesnav, R.id.nest_main_games_tv_navtitle);
						// The child controller shares this controller's parent layout, so it draws
						// in the same container.
						gameInfoLayoutController._parentLayout = _parentLayout;
						gameInfoLayoutController.Create();
						_layoutStackController.PushLayoutController(gameInfoLayoutController);
					}
				}
				else if (position > gameSection && position != gameSection+1 )	// 뉴스 섹션에서 선택한 경우
				{
					if (IsFreezing() == false)
					{
						OneLineGroupViewAdapter.Data item = (OneLineGroupViewAdapter.Data)_separatedListAdapter.getItem(position);
						NewsLayoutController newsLayoutController = new NewsLayoutController(_activity, _layoutStackController, (String)item._info, R.id.nest_main_layout_gamesnav, R.id.nest_main_games_tv_navtitle);
						newsLayoutController._parentLayout = _parentLayout;
						newsLayoutController.Create();
						_layoutStackController.PushLayoutController(newsLayoutController);
					}
				}
			}
		});
    }
	
	private void SetFilterButtonData()
	{
		LayoutInflater myInflater = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, then given centred layout params before it is added to the
		// navigation bar.
		_filterLayout = (RelativeLayout)myInflater.inflate(R.layout.nest_gamesfilterlayout, null);
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		
		TextView allGameTV = (TextView)_filterLayout.findViewById(R.id.nest_gamesfilter_tv_allgames);
		TextView myGameTV = (TextView)_filterLayout.findViewById(R.id.nest_gamesfilter_tv_mygames);
		allGameTV.setText(JCustomFunction.JGetString("ui_games_filter_allgames"));
		myGameTV.setText(JCustomFunction.JGetString("ui_games_filter_mygames"));
				
		_filterLayout.setLayoutParams(lp);
		_navLayout.addView(_filterLayout);
		
		_allGamesButton = (ImageButton)_filterLayout.findViewById(R.id.nest_gamesfilter_bt_allgames);
		_allGamesButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The two buttons act as a pair: each one clears the other, selects itself, then
				// refills the list.
				_myGamesButton.setSelected(false);
				v.setSelected(true);
				
				UpdateAllGamesData();
			}
		});
		_myGamesButton = (ImageButton)_filterLayout.findViewById(R.id.nest_gamesfilter_bt_mygames);
		_myGamesButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				_allGamesButton.setSelected(false);
				v.setSelected(true);
				
				UpdateMyGamesData();
			}
		});
		
		// All games is the default filter; InitData and Update read this state to pick a fill
		// method.
		_allGamesButton.setSelected(true);
	}
	
	private void UpdateAllGamesData()
	{
		// games data
		_gamesArray.clear();
		
		String[] gameCodeContainer = JData.GetGameCodeContainer();
		int i;
		for (i=0; i<gameCodeContainer.length; i++)
		{
			GameInfo gameInfo = JData.GetGameInfo(gameCodeContainer[i]);
			// Each row shows the icon, name and company, and keeps the code in _info for the click
			// handler.
			TwoLineGroupViewAdapter.Data data = new TwoLineGroupViewAdapter.Data(JCustomFunction.GetGameIconImage(gameCodeContainer[i]), gameInfo.name, gameInfo.company);
			data._info = gameInfo.code;
			_gamesArray.add(data);
		}
		
		// news data
		_newsArray.clear();
		
		// In the all-games view, news is not filtered by game.
		String[] newsIDContainer = JData.GetAllGameNewsID(0);	// section = 0
		for (i=0; i<newsIDContainer.length; i++)
		{
			NewsInfo newsInfo = JData.GetNewsInfo(newsIDContainer[i]);
			OneLineGroupViewAdapter.Data data = new OneLineGroupViewAdapter.Data(_newsIconBitmap, newsInfo.title);
			data._info = newsInfo.newsID;
			_newsArray.add(data);
		}

		_separatedListAdapter.notifyDataSetChanged();	// this will also update views if the _array is modified 
	}
	
	private void UpdateMyGamesData()
	{
		// games data
		_gamesArray.clear();
		
		UserInfo userInfo = JData.GetCurrentUserInfo();
		// The user's game codes filter both sections; if the user has no codes, both sections end
		// up empty.
		String[] gameCodeContainer = userInfo.detail.gameCodeContainer;
		int i;
		for (i=0; i<gameCodeContainer.length; i++)
		{
			GameInfo gameInfo = JData.GetGameInfo(gameCodeContainer[i]);
			TwoLineGroupViewAdapter.Data data = new TwoLineGroupViewAdapter.Data(JCustomFunction.GetGameIconImage(gameCodeContainer[i]), gameInfo.name, gameInfo.company);
			data._info = gameInfo.code;
			_gamesArray.add(data);
		}
		
		// news data
		_newsArray.clear();
		
		String[] newsIDContainer = JData.GetAllGameNewsID(0);	// section = 0
		for (i=0; i<newsIDContainer.length; i++)
		{
			NewsInfo newsInfo = JData.GetNewsInfo(newsIDContainer[i]);
			
			// check
			boolean bSame = false;
			// Linear scan: a news item is kept if its gameCode equals any of the user's codes.
			// With codes {A, B}, news for game C is skipped.
			for (int j=0; j<gameCodeContainer.length; j++)
			{
				if (gameCodeContainer[j].compareTo(newsInfo.gameCode) == 0)
				{
					bSame = true;
					break;
				}
			}
			
			if (bSame == true)
			{
				OneLineGroupViewAdapter.Data data = new OneLineGroupViewAdapter.Data(_newsIconBitmap, newsInfo.title);
				data._info = newsInfo.newsID;
				_newsArray.add(data);
			}
		}
		
		// A single refresh after both arrays are rebuilt, so the list redraws once.
		_separatedListAdapter.notifyDataSetChanged();
	}
}
