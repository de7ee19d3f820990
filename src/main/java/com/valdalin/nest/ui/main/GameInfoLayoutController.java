/*
 * Shows one game's page as a single list with four sections: game info, a fixed more-info row,
 * news and friends. The news and friend sections each show up to a set limit, plus a "more" row
 * when there are extra items. InitData asks for one more news item and one more friend than it
 * shows. Update rebuilds the news or friend section on the UI thread when the matching event
 * arrives. Clicks are routed by section index and by the position inside the section, to more
 * info, a news item, the full news list, a friend, or the full game-friend list. The two icon
 * bitmaps are static, so they are decoded once and shared by every instance.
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
import com.valdalin.nest.data.NewsInfo;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.OneLineGroupViewAdapter;
import com.valdalin.nest.ui.adapter.TwoLineGroupViewAdapter;
import com.valdalin.nest.ui.adapter.gameinfo.GameInfoViewAdapter;

import java.util.ArrayList;

public class GameInfoLayoutController extends MainLayoutController {
	
	/**
	 * Static icon cache, filled by Create the first time it is needed.
	 */
	private static Bitmap _moreInfoIconBitmap;
	private static Bitmap _newsIconBitmap;
	
	/**
	 * The click handler, InitData and the update methods all read these limits. Since they are not
	 * final, changing one changes all of these places.
	 */
	public static int MAX_NEWSVIEW_COUNT = 5;
	public static int MAX_FRIENDVIEW_COUNT = 5;
	
	private GameInfoViewAdapter _gameInfoViewAdapter;
	private TwoLineGroupViewAdapter _friendsViewGroupAdapter;
	private OneLineGroupViewAdapter _newsViewGroupAdapter;
	private OneLineGroupViewAdapter _moreInfoViewGroupAdapter;
	private SeparatedListAdapter _separatedListAdapter;
    private ListView _listView;
    
	private ArrayList<TwoLineGroupViewAdapter.Data> _friendsArray;
	private ArrayList<OneLineGroupViewAdapter.Data> _newsArray;
	private ArrayList<OneLineGroupViewAdapter.Data> _moreInfoArray;

    private GameInfo _gameInfo;
    
    public GameInfoLayoutController(Activity activity, LayoutStackController layoutStackController
    		, GameInfo gameInfo
    		, int navlayoutID
    		, int titleID
    		) {
    	
		super(activity, layoutStackController
				, JCustomFunction.JGetString("ui_gameinfotitle")
				, navlayoutID
				, titleID
				);
		
		_gameInfo = gameInfo;
		
    }

	@Override
	public void Clear() {
		
	}
	
	@Override 
	public void Create() {
		
		super.Create();
		
		// The layout must be set before SetListView, which looks up the list view in it.
		SetLayoutInfo(R.layout.nest_main_gameinfo);
		
		AddBackButton();
		AddLoadingIndicator();
		
		// The icons are decoded before SetListView, because the more-info row takes
		// _moreInfoIconBitmap when it is built. Otherwise that row would get null.
		if(_newsIconBitmap == null) {
			_newsIconBitmap = BitmapFactory.decodeResource(_activity.getResources()
					, R.drawable.news_icon
					);
		}

		if(_moreInfoIconBitmap == null) {
			_moreInfoIconBitmap = BitmapFactory.decodeResource(_activity.getResources()
					, R.drawable.notice_icon
					);
		}
		
		SetListView();
		
	}

	@Override
	public void Destroy() {
		
		super.Destroy();

	}
	
	@Override 
	public void InitData() {
		
		// one extra entry is requested to know whether a "more" row is needed
		JRequestProcedure.GetGameNews(
				_gameInfo.code
				, 1
				, MAX_NEWSVIEW_COUNT + 1
		);
		
		// The same one-extra rule applies to friends: with a limit of 5, the last argument is 6.
		JRequestProcedure.GetGameFriendListN(
				JData.GetUserID()
				, _gameInfo.code
				, 1
				, MAX_FRIENDVIEW_COUNT + 1
				);
		
		// Only UpdateFriendList calls EndLoading, so the indicator stays until the friend event is
		// handled.
		StartLoading();
		
	}

	@Override 
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID) {
		
		if(_isLoaded == false) {
			return;
		}

		// Game info events do not refresh this page.
		if(eventType == JTypes.EventType.ET_OnReceiveGameInfo) {
			
			return;
			
		}
		
		// There is no request ID or game code check here. Any friend-list event rebuilds the
		// section from this game's cached data.
		if(eventType == JTypes.EventType.ET_OnGameFriendListN) {
			
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					
					UpdateFriendList();
					
				}
			});
			
		}
		
		if(eventType == JTypes.EventType.ET_OnReceivedGameNews) {

			_activity.runOnUiThread(new Runnable() {
				public void run() {
					
					UpdateNewsList();
					
				}
			});
			
		}

	}
	
    @Override
    public LayoutType GetLayoutType() {

    	return LayoutType.GameInfo;
    	
    }

    void SetListView() {
    	
        _listView = (ListView) _layout.findViewById(R.id.nest_main_gameinfo_lv);
        _listView.setDivider(null);
        
    	// The game info adapter is built for this game's code and becomes section 0.
    	_gameInfoViewAdapter = new GameInfoViewAdapter(_activity, _gameInfo.code);
    	
    	// More Info View
    	_moreInfoArray = new ArrayList<OneLineGroupViewAdapter.Data>();
        _moreInfoViewGroupAdapter = new OneLineGroupViewAdapter(_activity, 0, _moreInfoArray);
        _moreInfoViewGroupAdapter._cellHeight = 50;
        
        // add moreinfo
        _moreInfoArray.add(new OneLineGroupViewAdapter.Data(
        		_moreInfoIconBitmap
        		, JCustomFunction.JGetString("ui_gameinfo_moreinfo")
        		));
        
    	// Friends View
        _friendsArray = new ArrayList<TwoLineGroupViewAdapter.Data>();
        _friendsViewGroupAdapter = new TwoLineGroupViewAdapter(_activity, 0, _friendsArray);
        _friendsViewGroupAdapter._imgWidth = 43;
        _friendsViewGroupAdapter._imgHeight = 43;
        _friendsViewGroupAdapter._cellHeight = 58;
        
    	// News View
        _newsArray = new ArrayList<OneLineGroupViewAdapter.Data>();
        _newsViewGroupAdapter = new OneLineGroupViewAdapter(_activity, 0, _newsArray);
        _newsViewGroupAdapter._cellHeight = 45;
        
        _separatedListAdapter = new SeparatedListAdapter(_layout.getContext(), R.layout.nest_seperatedlist_header);
        _separatedListAdapter.clear();
        _separatedListAdapter.setSectionGap(10);
        // The order in which sections are added sets the indices the click handler relies on: 0
        // game info, 1 more info, 2 news, 3 friends.
        _separatedListAdapter.addSection(" &gameinfo", _gameInfoViewAdapter);
        _separatedListAdapter.addSection(" &moreinfo", _moreInfoViewGroupAdapter);
        // The localized pattern is formatted with the game name to make the section title.
        _separatedListAdapter.addSection(String.format(JCustomFunction.JGetString("ui_gameinfo_newssection"), _gameInfo.name), _newsViewGroupAdapter);
        _separatedListAdapter.addSection(String.format(JCustomFunction.JGetString("ui_gameinfo_friendssection"), _gameInfo.name), _friendsViewGroupAdapter);

        _listView.setAdapter(_separatedListAdapter);
        _separatedListAdapter.notifyDataSetChanged();
        
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {

            	// index is the row inside its section, for example 0 for the first news row.
            	// sectionIndex picks the section.
            	int index = _separatedListAdapter.getPositionInSection(position);
            	int sectionIndex = _separatedListAdapter.getSectionIndex(position);
            	
			    // Section 1 holds only the single more-info row, so any tap there opens more info.
			    if(sectionIndex == 1) {
			    	
			    	// Check Freeze
	            	if(IsFreezing() == true) {
	            		return;
	            	}	            	
	            	
			        MoreGameInfoLayoutController moreGameInfoLayoutController = new MoreGameInfoLayoutController(
			        		_activity, _layoutStackController, _gameInfo, _navLayoutID, _navTitleID);
			
			        moreGameInfoLayoutController._parentLayout = _parentLayout;
			        moreGameInfoLayoutController.Create();
			        
			        _layoutStackController.PushLayoutController(moreGameInfoLayoutController);
			    
			    }
            	

		        // Taps in section 0, the game info section, do nothing.
		        if(sectionIndex == 2) {
		        	
			    	// Check Freeze
	            	if(IsFreezing() == false
	            			) {

		            	// With a limit of 5, indices 0 to 4 are news rows and index 5 is the
		            	// "more" row, which opens the full news list.
		            	if(index < MAX_NEWSVIEW_COUNT) {
		            		
		    		    	// _info holds the news ID that UpdateNewsList stored.
		    		    	OneLineGroupViewAdapter.Data data = (OneLineGroupViewAdapter.Data)(_separatedListAdapter.getItem(position));
		
		    		    	NewsLayoutController newsInfoLayoutController = new NewsLayoutController(
		    		        		_activity, _layoutStackController, (String)data._info, _navLayoutID, _navTitleID);
		    		    	
		    		    	newsInfoLayoutController._parentLayout = _parentLayout;
		    		    	newsInfoLayoutController.Create();
		    		    	
		    		    	_layoutStackController.PushLayoutController(newsInfoLayoutController);
		
		                	
		            	} else {
		            		
		            		GameNewsLayoutController gameNewsLayoutController = new GameNewsLayoutController(
		                		_activity, _layoutStackController, _gameInfo.code, _navLayoutID, _navTitleID);
		            		
		            		gameNewsLayoutController._parentLayout = _parentLayout;
		            		gameNewsLayoutController.Create();
		                	
		                	_layoutStackController.PushLayoutController(gameNewsLayoutController);
		
		            	}
		        	
	            	}
		        	
		        } else if(sectionIndex == 3) {
		        	
			    	// Check Freeze
	            	if(IsFreezing() == false
	            			) {
	            		
		            	// As with news, rows 0 to 4 are friends and row 5 is the "more" row.
		            	if(index < MAX_FRIENDVIEW_COUNT) {
		            		
		            		// Friend rows carry no _info, so the ID is taken by splitting the
		            		// cached string again at the same index. This depends on the cache
		            		// matching the rows that are shown.
		            		String[] gameFriendContainer = JData.GetGameFriends(_gameInfo.code).split(" ");
		            		
		            		FriendInfoLayoutController friendInfoLayoutController = new FriendInfoLayoutController(
		                    		_activity, _layoutStackController, gameFriendContainer[index], _navLayoutID, _navTitleID);
		
		            		friendInfoLayoutController._parentLayout = _parentLayout;
		            		friendInfoLayoutController.Create();
		                	
		                	_layoutStackController.PushLayoutController(friendInfoLayoutController);
		                	
		            	} else {
		            		
		            		// The "more" row opens the full friend list for this game.
		            		GameFriendListLayoutController gameFriendListLayoutController = new GameFriendListLayoutController(
		                    		_activity, _layoutStackController, _gameInfo.code, _navLayoutID, _navTitleID);
		
		            		gameFriendListLayoutController._parentLayout = _parentLayout;
		            		gameFriendListLayoutController.Create();
		                	
		                	_layoutStackController.PushLayoutController(gameFriendListLayoutController);
		            		
		            	}
	            		
	            	}
		        }
            	
            }
            
		});

    }
    
    private void UpdateFriendList() {
    	
		_friendsArray.clear();

		// For example, seven cached IDs give a friendCount capped at 6. The loop adds five friend
		// rows, and at i equal to 5 it adds the "more" row and stops. Exactly five IDs give five
		// rows and no "more" row.
		String gameFriendString = JData.GetGameFriends(_gameInfo.code);
		String[] gameFriendContainer = new String[0];
		
		// The length check avoids the single empty entry that splitting an empty string would
		// give.
		if(gameFriendString.length() != 0) {
			gameFriendContainer = gameFriendString.split(" ");
		}
		
		int friendCount = gameFriendContainer.length;
		
		// one slot beyond the limit is kept for the "more" row
		if(friendCount > MAX_FRIENDVIEW_COUNT) {
			friendCount = MAX_FRIENDVIEW_COUNT + 1;
		}
		
		for(int i = 0 ; i < friendCount ; i++) {
			
			if(i == MAX_FRIENDVIEW_COUNT) {
				TwoLineGroupViewAdapter.Data data = new TwoLineGroupViewAdapter.Data(null, JTypes.MORE_STRING, null);
				_friendsArray.add(data);
				break;
			}
			
			BasicUserInfo basicUserInfo = JData.GetBasicUserInfo(gameFriendContainer[i]);
			
			TwoLineGroupViewAdapter.Data data = new TwoLineGroupViewAdapter.Data(
					basicUserInfo.userID
					, basicUserInfo.firstName + " " + basicUserInfo.lastName
					);
			
			// _info is not set here. The click handler finds the ID from the cached string
			// instead.
			data._avatarpath = basicUserInfo.avatarPicture;

			_friendsArray.add(data);
			
		}
		
		_friendsViewGroupAdapter.notifyDataSetChanged();
		
		// Loading ends only after the friend section has been filled.
		EndLoading();
		
    }
    
    private void UpdateNewsList() {
    	
		_newsArray.clear();
		// News IDs cached by JData for this game.
		String[] gameNewsContainer = JData.GetGameNews(_gameInfo.code);
		
		int newsCount = gameNewsContainer.length;
		
		boolean more = false;
		// For example, six news IDs give five rows plus a "more" row. Exactly five give five rows
		// and no "more" row.
		if(newsCount > MAX_NEWSVIEW_COUNT) {
			newsCount = MAX_NEWSVIEW_COUNT;
			more = true;
		}
		
		for(int i = 0 ; i < newsCount ; i++) {
			
			NewsInfo newsInfo = JData.GetNewsInfo(gameNewsContainer[i]);
			
			OneLineGroupViewAdapter.Data data = new OneLineGroupViewAdapter.Data(
					_newsIconBitmap
					, newsInfo.title
					);
			
			// The news ID is stored for the click handler to open the right item.
			data._info = newsInfo.newsID;

			_newsArray.add(data);
			
		}

		if(more == true) {
			// The "more" row has no icon and no _info. The click handler reaches it only through
			// the index check.
			OneLineGroupViewAdapter.Data data = new OneLineGroupViewAdapter.Data(
					null
					, JTypes.MORE_STRING
					);
			
			_newsArray.add(data);
		}
	
		_newsViewGroupAdapter.notifyDataSetChanged();
		
    }
	
}
