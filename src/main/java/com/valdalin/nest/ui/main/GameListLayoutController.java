/*
 * Lists the games recorded for one user under a header naming that user. A tap opens either that
 * game's leaderboards screen or its info screen, chosen by the Type given at construction. Create
 * builds the layout and the list and fills it at once from JData, so no request is sent and
 * InitData does nothing. After the layout is loaded, every received-leaderboards event refills the
 * list on the UI thread. Each row stores its game code in _info, and the click handler looks that
 * code up again to build the next controller.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.TwoLineGroupViewAdapter;

import java.util.ArrayList;

public class GameListLayoutController extends MainLayoutController
{
	/**
	 * Chooses which screen a tapped game opens.
	 */
	enum Type
	{
		ForLeaderboard,
		ForGameInfo
	}

	Type				_type;
	ListView					_listView;
	ArrayList<TwoLineGroupViewAdapter.Data>	_gameArray;
	TwoLineGroupViewAdapter		_gameGroupViewAdapter;
	String						_param;
	SeparatedListAdapter		_separatedListAdapter;
	String						_userID;

	/*
	 * Constructor
	 */
	public GameListLayoutController(Activity activity, LayoutStackController layoutStackController, String userID, String param, int navLayoutID, int navTitleID, Type type)
	{
		super(activity, layoutStackController, JCustomFunction.JGetString("ui_gamelisttitle"), navLayoutID, navTitleID);
		_param = param;
		_type = type;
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

		/* Set list views */
		SetListView();

		/* Update data */
		UpdateData();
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
	public void Clear()
	{
	}

	/*
	 * Initialize data
	 */
	@Override
	public void InitData()
	{
	}

	/*
	 * Update
	 */
	@Override
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID)
	{
		if(!_isLoaded)
			return;

		switch(eventType)
		{
		// Request IDs are not checked here, so a reply to any controller's leaderboard request
		// triggers a rebuild.
		case ET_OnReceivedGameLeaderBoards:
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					UpdateData();
				}
			});
			break;
		}
	}

	/*
	 * Get layout type
	 */
	@Override
	public LayoutType GetLayoutType()
	{
		return LayoutType.GameList;
	}

	/*
	 * Set list view data set.
	 */
	void SetListView()
	{
		/* Game list view */
		_listView = (ListView)_layout.findViewById(R.id.nest_main_listview_lv);
		_listView.setDivider(null);
		_gameArray = new ArrayList<TwoLineGroupViewAdapter.Data>();
		_gameGroupViewAdapter = new TwoLineGroupViewAdapter(_activity, 0, _gameArray);
		_gameGroupViewAdapter._imgWidth = 43;
		_gameGroupViewAdapter._imgHeight = 43;
		_gameGroupViewAdapter._cellHeight = 58;

		/* Initialize separated list adapter */
		_separatedListAdapter = new SeparatedListAdapter(_layout.getContext(), R.layout.nest_seperatedlist_header);
		// The header is the localized format string filled with the user ID.
		_separatedListAdapter.addSection(String.format(JCustomFunction.JGetString("ui_gamelist_section"), _userID), _gameGroupViewAdapter);
		_listView.setAdapter(_separatedListAdapter);

		/* List view item click listener */
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				/* Get item info from separated list adapter */
				TwoLineGroupViewAdapter.Data data = (TwoLineGroupViewAdapter.Data)_separatedListAdapter.getItem(position);
				// _info holds the game code set by UpdateData, and it is resolved back to a
				// GameInfo here.
				GameInfo gameInfo = JData.GetGameInfo((String)data._info);

				switch(_type)
				{
				case ForLeaderboard:
					if(IsFreezing())
						return;

					// Passes the game code and this user's ID. The new controller shares
					// _parentLayout, is created, and is then pushed onto the stack.
					GameLeaderboardsLayoutController gameLeaderboardslayoutController = new GameLeaderboardsLayoutController(_activity, _layoutStackController, gameInfo.code, _userID, _navLayoutID, _navTitleID);
					gameLeaderboardslayoutController._parentLayout = _parentLayout;
					gameLeaderboardslayoutController.Create();
					_layoutStackController.PushLayoutController(gameLeaderboardslayoutController);
					break;

				case ForGameInfo:
					if(IsFreezing())
						return;

					// This branch passes the GameInfo object itself rather than its code.
					GameInfoLayoutController gameInfoLayoutController = new GameInfoLayoutController(_activity, _layoutStackController, gameInfo, _navLayoutID, _navTitleID);
					gameInfoLayoutController._parentLayout = _parentLayout;
					gameInfoLayoutController.Create();
					_layoutStackController.PushLayoutController(gameInfoLayoutController);
					break;
				}
			}
		});
	}

	/*
	 * Update Data
	 */
	private void UpdateData()
	{
		// The user must exist in JData and every game code must resolve to a GameInfo, because
		// neither lookup is null-checked. For example, a user with two game codes gets two rows,
		// each with the game icon, the name as the first line and the company as the second.
		_gameArray.clear();
		GameInfo gameInfo;

		String[] gameCodeContainer = JData.GetUserInfo(_userID).detail.gameCodeContainer;
		TwoLineGroupViewAdapter.Data data;
		for(int i=0; i<gameCodeContainer.length; ++i)
		{
			gameInfo = JData.GetGameInfo(gameCodeContainer[i]);
			data = new TwoLineGroupViewAdapter.Data(JCustomFunction.GetGameIconImage(gameInfo.code), gameInfo.name, gameInfo.company);
			data._info = gameInfo.code;
			_gameArray.add(data);
		}
		_gameGroupViewAdapter.notifyDataSetChanged();
	}
}
