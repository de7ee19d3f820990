/*
 * Lists the current user's friends who are linked to one game code. InitData requests that list
 * for the logged-in user and the game. Update, once the layout is loaded, acts only on an
 * ET_OnGameFriendListN event whose last parameter equals this controller's game code, and then
 * re-renders on the UI thread. UpdateData builds the rows from the space-separated friend IDs that
 * JData caches for the game, not from the event parameters. Tapping a row pushes a friend info
 * screen for that ID onto the layout stack.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.BasicUserInfo;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.TwoLineGroupViewAdapter;

import java.util.ArrayList;

public class GameFriendListLayoutController extends MainLayoutController {
	
	private TwoLineGroupViewAdapter _gameFriendLineGroupViewAdapter;
	private SeparatedListAdapter _separatedListAdapter;
    private ListView _listView;
	/**
	 * Backing list shared with the game-friend adapter, refilled in place by UpdateData.
	 */
	private ArrayList<TwoLineGroupViewAdapter.Data> _gameFriendArrayList;

	/**
	 * Game code that filters incoming events and picks the cached friend list and game name.
	 */
	private String _gameCode;
	
    public GameFriendListLayoutController(Activity activity
    		, LayoutStackController layoutStackController
    		, String gameCode
    		, int navLayoutID
    		, int navTitleID
    		) {
    	
		super(	activity, layoutStackController
				, "Game Friends"
				, navLayoutID
				, navTitleID
				);
		
		_gameCode = gameCode;
		
    }

	@Override
	public void Clear() {
		
	}
	
	@Override 
	public void Create() {
		
		super.Create();
		
		SetLayoutInfo(R.layout.nest_main_friendlist);
		AddBackButton();

		SetListView();
		// On creation this shows whatever JData already caches for the game. Update refreshes it
		// when the list event arrives.
		UpdateData();

	}

	@Override
	public void Destroy() {
		
		super.Destroy();

	}
	
	@Override 
	public void InitData() {
		
		// No request ID is kept and no loading indicator is started here. Update filters by event
		// type and game code instead.
		JRequestProcedure.GetGameFriendListN(
				JData.GetUserID()
				, _gameCode
				, 0
				, 0
				);
		
	}

	@Override 
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID) {
		
		if(_isLoaded == false) {
			return;
		}
		
		// Any other event type is ignored.
		if(eventType == JTypes.EventType.ET_OnGameFriendListN) {
			
			// the last parameter is the game code
			String gamecode = paramContainer[paramContainer.length - 1];
			
			// Only events for this controller's game trigger a refresh.
			if(gamecode.compareTo(_gameCode) == 0) {
	
				_activity.runOnUiThread(new Runnable() {
					public void run() {
						
						UpdateData();
						
					}
				});
				
			}
			
		}

	}
	
    @Override
    public LayoutType GetLayoutType() {

    	return LayoutType.FriendList;
    	
    }

    void SetListView() {
    	
    	_gameFriendArrayList = new ArrayList<TwoLineGroupViewAdapter.Data>();
    	_gameFriendLineGroupViewAdapter = new TwoLineGroupViewAdapter(_activity, 0, _gameFriendArrayList);
    	_gameFriendLineGroupViewAdapter._imgWidth = 43;
    	_gameFriendLineGroupViewAdapter._imgHeight = 43;
    	_gameFriendLineGroupViewAdapter._cellHeight = 58;
    	
        _listView = (ListView) _layout.findViewById(R.id.nest_main_friendlist_lv);
        
        _separatedListAdapter = new SeparatedListAdapter(_layout.getContext(), R.layout.nest_seperatedlist_header);
        
        // The section header uses the game's name from JData.
        _separatedListAdapter.addSection("Friends with " + JData.GetGameInfo(_gameCode).name, _gameFriendLineGroupViewAdapter);

        _listView.setAdapter(_separatedListAdapter);
        _listView.setDivider(null);
        
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
            	
            	if(IsFreezing() == true) {
            		return;
            	}
            	
            	// _info holds the friend ID that UpdateData stored for this row.
            	TwoLineGroupViewAdapter.Data data = (TwoLineGroupViewAdapter.Data)(_separatedListAdapter.getItem(position));
            	
            	FriendInfoLayoutController friendInfolayoutController = new FriendInfoLayoutController(
                		_activity, _layoutStackController, (String)data._info, _navLayoutID, _navTitleID);

            	friendInfolayoutController._parentLayout = _parentLayout;
            	friendInfolayoutController.Create();
            	
            	_layoutStackController.PushLayoutController(friendInfolayoutController);
            	
            }
            
		});
        
    }
    
    private void UpdateData() {
    	
		_gameFriendArrayList.clear();

		String gameFriendString = JData.GetGameFriends(_gameCode);
		// Starts empty because splitting an empty string on a space gives one empty entry, which
		// would show a blank row. The length check keeps the list empty instead.
		String[] gameFriendContainer = new String[0];
		
		if(gameFriendString.length() != 0) {
			// For example, "a b" gives the IDs "a" and "b".
			gameFriendContainer = gameFriendString.split(" ");
		}
		
		for(int i = 0 ; i < gameFriendContainer.length ; i++) {
			
			BasicUserInfo basicUserInfo = JData.GetBasicUserInfo(gameFriendContainer[i]);
			
			TwoLineGroupViewAdapter.Data data = new TwoLineGroupViewAdapter.Data(
					basicUserInfo.userID
					, basicUserInfo.firstName + " " + basicUserInfo.lastName
					);
			
			data._avatarpath = basicUserInfo.avatarPicture;
			// The raw token from the cached string is stored for the click handler to pass to the
			// friend info screen.
			data._info = gameFriendContainer[i];
		
			_gameFriendArrayList.add(data);
			
		}
		
		_gameFriendLineGroupViewAdapter.notifyDataSetChanged();

    }

}
