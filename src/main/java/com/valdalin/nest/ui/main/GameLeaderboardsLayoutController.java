/*
 * Shows one game's leaderboards as rows under a single section header, and opens a screen for one
 * leaderboard when a row is tapped. Create builds the layout, back button, loading indicator and
 * list, and tiles the background on the UI thread. InitData sends a leaderboard-list request for
 * the game code and starts the loading indicator. Update waits for the received-leaderboards event
 * carrying that same request ID, then rebuilds the rows from JData on the UI thread, clears the
 * stored ID and ends loading. SetListView creates the row array and both adapters, so it must run
 * before any UpdateData.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.data.LeaderBoardInfo;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.OneLineGroupViewAdapter;

import java.util.ArrayList;

public class GameLeaderboardsLayoutController extends MainLayoutController
{
	private ListView							_listView;
	private ArrayList<OneLineGroupViewAdapter.Data>		_leaderBoardArray;
	private OneLineGroupViewAdapter				_leaderBoardListViewAdapter;
	private SeparatedListAdapter				_separatedListAdapter;

	/**
	 * ID of the pending leaderboard-list request. Once its reply is handled it is reset to
	 * INVALID_REQUEST_ID, so a repeat of that reply no longer matches.
	 */
	private long		_requestID = JTypes.INVALID_REQUEST_ID;
	private String		_userID;
	private String		_gameCode;

	/*
	 * Constructor
	 */
	public GameLeaderboardsLayoutController(Activity activity, LayoutStackController layoutStackController, String gameCode, String userID, int navLayoutID, int navTitleID)
	{
		super(activity, layoutStackController, JCustomFunction.JGetString("ui_leaderboardstitle"), navLayoutID, navTitleID);
		_gameCode = gameCode;
		_userID = userID;
	}

	/*
	 * Create
	 */
	@Override
	public void Create()
	{
		super.Create();

		/* Set layout info */
		SetLayoutInfo(R.layout.nest_main_listview);

		/* Add "Back" button */
		AddBackButton();

		/* Add "Loading" indicator */
		AddLoadingIndicator();

		/* Set list view */
		SetListView();

		/* Set background tile image */
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				// This touches a view, so it runs on the UI thread. The cast requires the view's
				// background to be a BitmapDrawable, or it throws ClassCastException; REPEAT on
				// both axes tiles the bitmap across the view.
				ImageView iv = (ImageView)_layout.findViewById(R.id.nest_main_listview_bg);  
				BitmapDrawable background = (BitmapDrawable)iv.getBackground();  
				background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);  
			}
		});

	}

	/*
	 * Destroy layout controller
	 */
	@Override
	public void Destroy()
	{
		super.Destroy();
	}

	/*
	 * Clear layout controller
	 */
	@Override
	public void Clear() {}

	/*
	 * Initialize data
	 */
	@Override
	public void InitData()
	{
		// The returned ID is kept so Update can tell the reply to this request apart from other
		// replies of the same event type.
		_requestID = JRequestProcedure.GetLeaderBoardList(_gameCode);
		StartLoading();
	}

	/*
	 * Update
	 */
	@Override
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID)
	{
		// Events that arrive before the parent marks the layout as loaded are dropped.
		if(!_isLoaded)
			return;

		switch(eventType)
		{
		case ET_OnReceivedGameLeaderBoards:
			if(_requestID == requestID)
			{
				// UpdateData touches the adapters, so it is posted to the UI thread. The ID reset
				// and EndLoading below run at once on the calling thread, possibly before the rows
				// are rebuilt.
				_activity.runOnUiThread(new Runnable() {
					public void run() {
						UpdateData();
					}
				});
				_requestID = JTypes.INVALID_REQUEST_ID;
				EndLoading();
			}
			break;
		}
	}

	/*
	 * Get layout type
	 */
	@Override
	public LayoutType GetLayoutType()
	{
		return LayoutType.GameLeaderBoards;
	}

	/*
	 * Set list view data set.
	 */
	void SetListView()
	{
		/* Initialize adapters and data array */
		_leaderBoardArray = new ArrayList<OneLineGroupViewAdapter.Data>();
		_leaderBoardListViewAdapter = new OneLineGroupViewAdapter(_activity, 0, _leaderBoardArray);
		_leaderBoardListViewAdapter._cellHeight = 65;
		_leaderBoardListViewAdapter._imgWidth = 45;
		_leaderBoardListViewAdapter._imgHeight = 45;

		/* Initialize separated list adapter */
		_listView = (ListView)_layout.findViewById(R.id.nest_main_listview_lv);
		_separatedListAdapter = new SeparatedListAdapter(_layout.getContext(), R.layout.nest_seperatedlist_header);
		_listView.setDivider(null);
		_listView.setAdapter(_separatedListAdapter);

		/* Add leader boards section */
		GameInfo gameInfo = JData.GetGameInfo(_gameCode);
		// The header is the localized format string filled with the game's name. GetGameInfo must
		// return an object for _gameCode, since its name is read without a null check.
		_separatedListAdapter.addSection(String.format(JCustomFunction.JGetString("ui_leaderboards_section"), gameInfo.name), _leaderBoardListViewAdapter);

		/* List view item click listener */
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Taps are ignored while the controller is freezing.
				if(IsFreezing())
					return;

				/* Get item info from separated list adapter */
				OneLineGroupViewAdapter.Data data = (OneLineGroupViewAdapter.Data)_separatedListAdapter.getItem(position);

				// The row's _info holds the LeaderBoardInfo stored by UpdateData, and its code and
				// name are passed on. The new controller shares this one's parent layout, is
				// created, and is then pushed onto the stack.
				LeaderboardLayoutController leaderboardLayoutController = new LeaderboardLayoutController(_activity, _layoutStackController, ((LeaderBoardInfo)data._info).code, _userID, ((LeaderBoardInfo)data._info).name, _navLayoutID, _navTitleID);
				leaderboardLayoutController._parentLayout = _parentLayout;
				leaderboardLayoutController.Create();
				_layoutStackController.PushLayoutController(leaderboardLayoutController);
			}
		});
	}

	/*
	 * Update Data
	 */
	private void UpdateData()
	{
		// The row list is cleared and then refilled with one row per LeaderBoardInfo, each using
		// the icon image and the name. A null container leaves the section empty. For example,
		// three leaderboards give three rows.
		LeaderBoardInfo[] leaderBoardInfoContainer = JData.GetGameLeaderBoards(_gameCode);
		_leaderBoardArray.clear();
		OneLineGroupViewAdapter.Data data;
		if(leaderBoardInfoContainer != null)
		{
			for(int i=0; i<leaderBoardInfoContainer.length; ++i)
			{
				data = new OneLineGroupViewAdapter.Data(JCustomFunction.GetImage(leaderBoardInfoContainer[i].icon), leaderBoardInfoContainer[i].name);
				data._info = leaderBoardInfoContainer[i];
				_leaderBoardArray.add(data);
			}
		}
		// The list view's adapter is the section adapter, so it is the one notified.
		_separatedListAdapter.notifyDataSetChanged();
	}
}
