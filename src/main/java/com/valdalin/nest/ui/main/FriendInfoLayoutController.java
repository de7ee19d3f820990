/*
 * Shows one user's profile as a single list built from five sections: a header adapter, a
 * leaderboards row, up to five friends, up to five recently played games, and a spacer. InitData
 * requests the user info. When it arrives, the header and game rows are refreshed on the UI thread
 * and a friend-list request replaces the pending ID. When that second response arrives, the friend
 * rows are rebuilt and loading ends. Every event seen while loaded is also forwarded to the header
 * adapter. Tapping a row pushes a new controller onto the layout stack for the leaderboard game
 * list, the full friend list, another friend's info or a game's info.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.BasicUserInfo;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.OneLineGroupViewAdapter;
import com.valdalin.nest.ui.adapter.TwoLineGroupViewAdapter;
import com.valdalin.nest.ui.adapter.VerticalSpaceViewAdapter;
import com.valdalin.nest.ui.adapter.friendinfo.FriendInfoHeaderViewAdapter;

import java.util.ArrayList;
import java.util.Vector;

public class FriendInfoLayoutController extends MainLayoutController {
    /**
     * Number of friends shown before the extra "All Friends" row; the click handler treats a
     * friend row at exactly this index as that extra row, so the two must stay in step.
     */
    public static int MAX_FRIENDVIEW_COUNT = 5;
    /**
     * Upper bound on recently played rows, used both when building them and when bounding clicks.
     */
    public static int MAX_GAMEVIEW_COUNT = 5;

	private ListView _listView;
	private FriendInfoHeaderViewAdapter _friendInfoHeaderAdapter;
    
	private OneLineGroupViewAdapter _leaderboardsGroupViewAdapter;
	private ArrayList<OneLineGroupViewAdapter.Data> _leaderboardArrayList;
	private Bitmap _leaderboardIcon;
	
	private ArrayList<TwoLineGroupViewAdapter.Data> _friendArrayList;
	private TwoLineGroupViewAdapter _friendGroupViewAdapter;
	private ArrayList<TwoLineGroupViewAdapter.Data> _recentlyGameArrayList;
	private TwoLineGroupViewAdapter _recentlyGameGroupViewAdapter;
	
	private SeparatedListAdapter _separatedListAdapter;
	
	/**
	 * Friend IDs in list order; friend row i maps to element i, which is how a click finds the
	 * friend to open.
	 */
	private Vector<String> _friendIDContainer = new Vector<String>();
	
	private String _userID;
	/**
	 * Pending request: it first holds the user-info ID, then the friend-list ID, then
	 * INVALID_REQUEST_ID once both are done, which the leaderboards click checks.
	 */
	private long _requestID = JTypes.INVALID_REQUEST_ID;
	
    
    public FriendInfoLayoutController(Activity parentActivity, LayoutStackController layoutStackController, String userID, int navLayoutID, int navTitleID) {
        // The user ID doubles as the screen title.
        super(parentActivity, layoutStackController, userID, navLayoutID, navTitleID);
        _userID = userID;
    }
    
    @Override
    public void Create() {
        super.Create();        
        SetLayoutInfo(R.layout.nest_main_friendinfo);
        AddLoadingIndicator();
        AddBackButton();
        
        SetListView();
    }

    @Override
    public void Destroy() {
        super.Destroy();
        // The header adapter is built in SetListView, so Destroy needs Create to have run.
        _friendInfoHeaderAdapter.Destroy();
    }

    @Override
    public void Clear() { 
    }

    @Override
    public void InitData(){
    	// Starts the two-step load; loading stays on until the friend list arrives.
    	_requestID = JRequestProcedure.UserInfo(_userID);
    	StartLoading();  
    }
    
    @Override
    public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID) {
        if (_isLoaded == true) {
        	// Each step only accepts the event that carries the current pending ID.
        	if (eventType == JTypes.EventType.ET_OnReceiveUserInfo && _requestID == requestID) {
        		_activity.runOnUiThread(new Runnable() { 
		            public void run() {
		         	   UpdateData();
		            }
		         });
                
        		// Issued after the UI update is posted, so the next matching event is the friend
        		// list. If more than MAX_FRIENDVIEW_COUNT IDs come back, UpdateFriendList shows
        		// the first five and an "All Friends" row.
        		_requestID = JRequestProcedure.GetSimpleFriendListOnly(_userID, 1, MAX_FRIENDVIEW_COUNT + 1); // 5개 정도만 나오게.
    		} else if (eventType == JTypes.EventType.ET_OnFriendGetsFriend && _requestID == requestID) {
    			// Cleared before refilling so a repeated event replaces the list instead of
    			// appending; the container is filled here, before the rebuild is posted to the UI
    			// thread.
    			_friendIDContainer.clear();
    			
    			// Element 0 of paramContainer is skipped; the IDs start at index 1.
    			for (int i = 1; i < paramContainer.length; ++i) {
    				_friendIDContainer.add(paramContainer[i]);
    			}
    			
    			_activity.runOnUiThread(new Runnable() {
		            public void run() {		  	      
		            	UpdateFriendList();
		            }
		         });
    			
    			_requestID = JTypes.INVALID_REQUEST_ID;
    		    EndLoading();
    		}
        	
            // Forwarded for every event, matched or not, so the header adapter sees the same
            // events, including ones this controller ignores.
            _friendInfoHeaderAdapter.Update(eventType, paramContainer, requestID);
        }
    }
    
    private void SetListView() { 	
    	// Decoded once; it is the icon of the single leaderboards row.
    	_leaderboardIcon = BitmapFactory.decodeResource(_activity.getResources(), R.drawable.leaderboard_icon);
    	
    	_friendInfoHeaderAdapter = new FriendInfoHeaderViewAdapter(_activity, _userID);
    	// The header adapter gets back-references to this controller and to the layout stack.
    	_friendInfoHeaderAdapter._friendInfoLayoutController = this;
    	_friendInfoHeaderAdapter._layoutStackController = _layoutStackController;
    	
    	_leaderboardArrayList = new ArrayList<OneLineGroupViewAdapter.Data>();
    	_leaderboardsGroupViewAdapter  = new OneLineGroupViewAdapter(_activity, 0, _leaderboardArrayList);
    	_leaderboardArrayList.add(new OneLineGroupViewAdapter.Data(_leaderboardIcon, JCustomFunction.JGetString("ui_leaderboards")));
    
    	_friendArrayList = new ArrayList<TwoLineGroupViewAdapter.Data>();
    	_friendGroupViewAdapter = new TwoLineGroupViewAdapter(_activity, 0, _friendArrayList);
    	// Both two-line lists use the same image size and differ only in cell height.
    	_friendGroupViewAdapter._imgWidth = 43;
    	_friendGroupViewAdapter._imgHeight = 43;
    	_friendGroupViewAdapter._cellHeight = 58;
    	
    	_recentlyGameArrayList = new ArrayList<TwoLineGroupViewAdapter.Data>();
    	_recentlyGameGroupViewAdapter = new TwoLineGroupViewAdapter(_activity, 0, _recentlyGameArrayList);
    	_recentlyGameGroupViewAdapter._imgWidth = 43;
    	_recentlyGameGroupViewAdapter._imgHeight = 43;
    	_recentlyGameGroupViewAdapter._cellHeight = 60;
        
    	_separatedListAdapter = new SeparatedListAdapter(_layout.getContext(), R.layout.nest_seperatedlist_header);
    	
    	// Section order fixes the indices that the click handler and UpdateFriendList rely on: 0
    	// header, 1 leaderboards, 2 friends, 3 recently played, 4 spacer.
    	_separatedListAdapter.addSection(" -friendInfo", _friendInfoHeaderAdapter);
    	_separatedListAdapter.addSection(" -leaderboard", _leaderboardsGroupViewAdapter);
    	// The friends title has the user ID substituted in; UpdateFriendList replaces it if the
    	// list turns out empty.
    	_separatedListAdapter.addSection(String.format(JCustomFunction.JGetString("ui_friendinfo_friends"), _userID), _friendGroupViewAdapter);
    	_separatedListAdapter.addSection(JCustomFunction.JGetString("ui_friendinfo_recentlyplayed"), _recentlyGameGroupViewAdapter);
		_separatedListAdapter.addSection(" ", new VerticalSpaceViewAdapter(_activity));
		 
        _separatedListAdapter.notifyDataSetChanged();        
        
        // set resource
        _listView = (ListView)_layout.findViewById(R.id.nest_main_friendinfo_lv);
        _listView.setDivider(null);
        _listView.setAdapter(_separatedListAdapter); 
        _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while the controller is freezing; the position is split into a
                // section index and a position within that section.
                if (IsFreezing() == false) {
	                int index = _separatedListAdapter.getPositionInSection(position);
	                int sectionIndex = _separatedListAdapter.getSectionIndex(position);
	            	
	                if (sectionIndex == 1) { // leaderboards
	                	// Leaderboards open only when no request is pending, that is, after both
	                	// loading steps have finished. The game list opens for the current game's
	                	// code, not for a game of this user.
	                	if (_requestID == JTypes.INVALID_REQUEST_ID) {
	                		GameListLayoutController gameListLayoutController = new GameListLayoutController(_activity, _layoutStackController, _userID, JData.GetCurrentGameInfo().code, _navLayoutID, _navTitleID, GameListLayoutController.Type.ForLeaderboard);
	                		// Each pushed controller shares this one's parent layout and nav IDs,
	                		// and is created before it is pushed.
	                		gameListLayoutController._parentLayout = _parentLayout;
	                		gameListLayoutController.Create();
	                		_layoutStackController.PushLayoutController(gameListLayoutController);
	                	}
	                } else if (sectionIndex == 2) { // friends
	                	// Row MAX_FRIENDVIEW_COUNT exists only when the list overflowed, so it
	                	// opens the full friend list; lower rows open the tapped friend's info if
	                	// the ID list is long enough.
	                	if (index == MAX_FRIENDVIEW_COUNT) {
	                		FriendListLayoutController friendListLayoutController = new FriendListLayoutController(_activity, _layoutStackController, _userID, _navLayoutID, _navTitleID);
			            	friendListLayoutController._parentLayout = _parentLayout;
			            	friendListLayoutController.Create();
			            	_layoutStackController.PushLayoutController(friendListLayoutController);
		            	} else if (_friendIDContainer.size() > index) {   		
			            	FriendInfoLayoutController friendInfoLayoutController = new FriendInfoLayoutController(_activity, _layoutStackController,  _friendIDContainer.get(index), _navLayoutID, _navTitleID);
			            	friendInfoLayoutController._parentLayout = _parentLayout;
			            	friendInfoLayoutController.Create();
			            	_layoutStackController.PushLayoutController(friendInfoLayoutController);        	
	                	}
	                } else if (sectionIndex == 3) { // games
	                	// The row index maps straight to gameCodeContainer because UpdateGameData
	                	// built the rows in the same order; the checks keep taps within both the
	                	// shown rows and the array.
	                	UserInfo userInfo = JData.GetUserInfo(_userID);
	                	
	                	if (index < MAX_GAMEVIEW_COUNT && userInfo.detail.gameCodeContainer != null && userInfo.detail.gameCodeContainer.length > index) {         		
		                	String gameCode = userInfo.detail.gameCodeContainer[index];
			                GameInfo gameInfo = JData.GetGameInfo(gameCode);

			                GameInfoLayoutController gameInfolayoutController = new GameInfoLayoutController(_activity, _layoutStackController, gameInfo, _navLayoutID, _navTitleID);
			                gameInfolayoutController._parentLayout = _parentLayout;
			                gameInfolayoutController.Create();
				        	_layoutStackController.PushLayoutController(gameInfolayoutController);
		                }
	                }
                }
            }
        });        
    }

    private void UpdateData() {
    	// Runs on the UI thread after the user info arrives; the header and the game rows both
    	// read the stored user info.
    	_friendInfoHeaderAdapter.UpdateData();
    	UpdateGameData();
    }
    
    private void UpdateFriendList() {
    	int friendCount = _friendIDContainer.size();
    	_friendArrayList.clear();
    	 
    	if (friendCount == 0) {
    		// An empty list gets a fixed title in place of the formatted one.
    		_separatedListAdapter.changeSectionTitle(2, " -friendList");
    	} else {
    		_separatedListAdapter.changeSectionTitle(2, String.format(JCustomFunction.JGetString("ui_friendinfo_friends"), _userID));
    	}
    	
    	// Example: 8 IDs make friendCount 6, giving five friend rows plus the "All Friends" row at
    	// index 5; 3 IDs give three friend rows and no extra row.
    	if (friendCount > MAX_FRIENDVIEW_COUNT) {
    		friendCount = MAX_FRIENDVIEW_COUNT + 1;
    	} 

    	for (int i = 0; i < friendCount; ++i) {
    		if (i == MAX_FRIENDVIEW_COUNT) {
    			_friendArrayList.add(new TwoLineGroupViewAdapter.Data(null, "All Friends", null));
    		} else {	                    
	            // Each friend's name and avatar path come from JData's basic info for that ID.
	            BasicUserInfo friendInfo = JData.GetBasicUserInfo(_friendIDContainer.get(i));
	            TwoLineGroupViewAdapter.Data data = new TwoLineGroupViewAdapter.Data(friendInfo.userID, friendInfo.firstName + " " + friendInfo.lastName);
	            data._avatarpath = friendInfo.avatarPicture;
	        	_friendArrayList.add(data);
    		}
    	}	
    		
    	_friendGroupViewAdapter.notifyDataSetChanged();	
    }
    
    private void UpdateGameData() {
    	UserInfo userInfo = JData.GetUserInfo(_userID);

    	// A null code array counts as no games, and at most MAX_GAMEVIEW_COUNT rows are built, so
    	// 7 codes give 5 rows.
    	int gameCount = (userInfo.detail.gameCodeContainer != null) ? userInfo.detail.gameCodeContainer.length : 0;
    	
    	if (gameCount > MAX_GAMEVIEW_COUNT) {
    		gameCount = MAX_GAMEVIEW_COUNT;
    	}
    	
    	for (int i = 0; i < gameCount; ++i) {
            String gameCode = userInfo.detail.gameCodeContainer[i];
            GameInfo gameInfo = JData.GetGameInfo(gameCode);
            Bitmap bitmap = JCustomFunction.GetGameIconImage(gameInfo.code);
            
            // Each row shows the game's icon, name and company, in the order of the code array.
            _recentlyGameArrayList.add(new TwoLineGroupViewAdapter.Data(bitmap, gameInfo.name, gameInfo.company));
        }
    	
    	_recentlyGameGroupViewAdapter.notifyDataSetChanged();
    }
}
