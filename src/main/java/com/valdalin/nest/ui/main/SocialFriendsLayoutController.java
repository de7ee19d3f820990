/*
 * Shows two lists of the user's Facebook friends in one sectioned list, filled from
 * JData.GetNonGameFBFriends and JData.GetNonNestFBFriends. Create builds the list and, for the
 * Facebook type, either asks the user to log in or requests the friend list straight away. The
 * FBListener callbacks send up to 500 friend IDs to the server and then offer a wall post. The
 * server's reply comes back through Update, which rebuilds both sections on the UI thread. The
 * ID-to-name map filled from the friend list is handed to both section adapters.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import com.valdalin.nest.JNestManager;
import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.data.SNSUserInfo;
import com.valdalin.nest.sns.facebook.FacebookFriendData;
import com.valdalin.nest.sns.facebook.FacebookLib;
import com.valdalin.nest.sns.facebook.FacebookLibListener;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.OneLineGroupViewAdapter;
import com.valdalin.nest.ui.adapter.socialfriends.FBFriendGroupViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class SocialFriendsLayoutController extends MainLayoutController
{
	/** 소셜 종류 */
	public enum SocialType { Facebook, iPhone };
	
	/** 소셜 종류 */
	private SocialType										_socialType;
	/** 소셜 계정 DisplayName Map */
	private Map<String, String>								_snsNameMap;
	/** 페이스북 라이브러리 */
	private FacebookLib										_facebookLib;
	/** 리스트뷰 */
	private ListView										_listView;
	/** Nest 미가입 페이스북 친구 리스트 */
	private ArrayList<OneLineGroupViewAdapter.Data>			_fbFriendArray;
	/** Nest 미가입 페이스북 친구 그룹 뷰 어댑터 */
	private FBFriendGroupViewAdapter						_fbFriendGroupViewAdapter;
	/** 게임 외 페이스북 친구 리스트 */
	private ArrayList<OneLineGroupViewAdapter.Data>			_nonGameFriendArray;
	/** 게임 외 페이스북 친구 그룹 뷰 어댑터 */
	private FBFriendGroupViewAdapter						_nonGameFriendGroupViewAdapter;
	/** 섹션 리스트 어댑터 */
	private SeparatedListAdapter							_separatedListAdapter;
	/** 대화상자 클릭 리스너 */
	private DialogInterface.OnClickListener					_listener;
	/** 추가된 페이스북 친구수 */
	private int												_addedFriendCount;
	
	public SocialFriendsLayoutController(Activity activity, LayoutStackController layoutStackController, SocialType socialType)
	{
		// The navigation title is fixed to "Facebook Friends" whatever the social type.
		super(activity, layoutStackController, "Facebook Friends", R.id.nest_main_layout_friendsnav, R.id.nest_main_friends_tv_navtitle);
		// The library is created and initialized here, before Create, so FacebookProcess can query
		// its session. FBListener is an inner class, so its callbacks reach this controller's map
		// and library.
		_facebookLib = new FacebookLib(_activity, new FBListener());
		_facebookLib.Initialize(JTypes.FACEBOOK_APP_ID);
		_socialType = socialType;
		_snsNameMap = new HashMap<String, String>();
	}

	public void Create()
	{
		super.Create();
		SetLayoutInfo(R.layout.nest_main_friends_socialfriends);
		AddBackButton();
		// SetListView must come before FacebookProcess: UpdateFacebookFriendData clears both group
		// adapters, so they have to exist before any friend event arrives.
		SetListView();
		
		// 소셜 종류별 처리
		if(_socialType == SocialType.Facebook) FacebookProcess();
		else if(_socialType == SocialType.iPhone);
	}
	
	public void InitData() {}

	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID)
	{
		// Events that arrive before the layout is loaded are dropped.
		if(!_isLoaded) return;
		
		if(eventType == JTypes.EventType.ET_OnFollowerAdded)
		{
			// Adapter changes are posted to the UI thread because they touch the list view.
			_activity.runOnUiThread(new Runnable()
    		{
    			public void run() { UpdateFacebookFriendData(); }
    		});
		}
		else if(eventType == JTypes.EventType.ET_OnSNSFindFriend)
		{
			// paramContainer[1] holds the number of newly added friends. It is kept in a field so
			// the runnable can read it. A non-numeric value makes parseInt throw
			// NumberFormatException here, before anything is posted.
			_addedFriendCount = Integer.parseInt(paramContainer[1]);
			
			_activity.runOnUiThread(new Runnable()
    		{
    			public void run()
    			{
    				UpdateFacebookFriendData();
    				
    				// A count of zero refreshes the list silently. Otherwise a message names
    				// Facebook and the count; for example, 3 added friends fills added_count with
    				// 3.
    				if(_addedFriendCount != 0)
    				{
    					String title = String.format(JCustomFunction.JGetString("added_friends"), "Facebook");
    					String addedCount = String.format(JCustomFunction.JGetString("added_count"), _addedFriendCount);
    					
    					JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, title + "\n" + addedCount,
    								   JTypes.OK_STRING, null, null, null);
    				}
    			}
    		});
		}
	}

	public void Clear() {}
	
	public void Destroy()
	{
		super.Destroy();
		RemoveBackButton();
		_facebookLib.Validate(false);
	}
	
	public LayoutType GetLayoutType()
	{
		return LayoutType.FriendInfo;
	}
	
	// ==============================================================================================
	//
	// Facebook
	//
	// ==============================================================================================
	
	/** 페이스북 리스너 */
	public class FBListener extends FacebookLibListener
	{
		public void OnLogin(String userID)
		{
			// After a login started from FacebookProcess the friend list is requested, so both
			// session paths end in OnReceiveFriendList.
			JNestManager.OnEvent(JTypes.EventType.CET_OnFacebookLogin.ordinal());
			_facebookLib.GetFriendList();
		}
		
		public void OnPosted() { JNestManager.OnEvent(JTypes.EventType.ET_OnFacebookInvitingMessage.ordinal()); }
		
		public void OnCancel() {}

		public void OnReceiveFriendList(Vector<FacebookFriendData> friendArray)
		{
			int currentCount;
			
			// Only the first 500 friends are sent. With 742 friends, currentCount is 500, and
			// friends 500 to 741 get neither an ID slot nor a name entry.
			if(friendArray.size() > 500) currentCount = 500;
			else currentCount = friendArray.size();
			
			// The map is rebuilt on each call, so it holds names only for the IDs in this request.
			_snsNameMap.clear();
			
			String[] snsIDContainer = new String[currentCount];
			for(int i=0; i<currentCount; i++)
			{
				snsIDContainer[i] = friendArray.get(i).id;
				_snsNameMap.put(friendArray.get(i).id, friendArray.get(i).name);
			}
			
			// The server's answer returns as ET_OnSNSFindFriend, which Update handles.
			JRequestProcedure.FindSNSFriend(JTypes.SNSType.SNS_Facebook.ordinal(), snsIDContainer);
			
			_listener = new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					GameInfo gameInfo = JData.GetCurrentGameInfo();
					String message = JCustomFunction.JGetFacebookMessage();
					_facebookLib.PostToWall(message, gameInfo.name, "http://" + gameInfo.image);
				}
			};
			
			// The yes/no prompt carries _listener. When it fires, the Facebook message is posted
			// with the current game's name and image.
			JCustomFunction.ShowMessageBox(
					JTypes.NEST_NAME, JCustomFunction.JGetString("question_publishtowall"),
					JTypes.NO_STRING, JTypes.YES_STRING, null, _listener);
		}
	}
	
	private void UpdateFacebookFriendData()
	{
		SNSUserInfo[] nonGameFriends;
		// Both adapters are cleared first, so each event rebuilds the sections instead of
		// appending to them.
		_nonGameFriendGroupViewAdapter.clear();
		_fbFriendGroupViewAdapter.clear();
		
		// 게임 외 페이스북 친구 리스트
		nonGameFriends = JData.GetNonGameFBFriends();
		
		// An empty result leaves that adapter empty, and its name map and library references
		// are only set once there is data.
		if(nonGameFriends.length != 0)
		{
			_nonGameFriendGroupViewAdapter._snsNameMap = _snsNameMap;
			_nonGameFriendGroupViewAdapter._facebookLib = _facebookLib;
			
			for(int i=0; i<nonGameFriends.length; i++)
			{
				// Rows from GetNonGameFBFriends get an avatar looked up by user ID, and that ID is
				// the row text.
				OneLineGroupViewAdapter.Data data = new OneLineGroupViewAdapter.Data(JCustomFunction.GetAvatarImage(nonGameFriends[i].userID), nonGameFriends[i].userID);
				SNSUserInfo info = new SNSUserInfo();
				info.userID = nonGameFriends[i].userID; 
				info.snsID = nonGameFriends[i].snsID;
				data._info = info;
				_nonGameFriendGroupViewAdapter.add(data);
			}
		}
		
		// Nest 미가입 페이스북 친구 리스트
		String[] nonNestFriends = JData.GetNonNestFBFriends();
		
		if(nonNestFriends.length != 0)
		{
			_fbFriendGroupViewAdapter._snsNameMap = _snsNameMap;
			_fbFriendGroupViewAdapter._facebookLib = _facebookLib;
			
			for(int i=0; i<nonNestFriends.length; i++)
			{
				// Entries from GetNonNestFBFriends carry only an SNS ID, so they get the default
				// avatar, a null label, and no user ID in the info.
				OneLineGroupViewAdapter.Data data = new OneLineGroupViewAdapter.Data(JCustomFunction.GetDefaultAvatarImage(), null);
				SNSUserInfo info = new SNSUserInfo();
				info.snsID = nonNestFriends[i]; 
				data._info = info;
				_fbFriendGroupViewAdapter.add(data);
			}
		}
		
		// Only the separated adapter is notified, since it is the one set on the list view.
		_separatedListAdapter.notifyDataSetChanged();
	}
	
	private void SetListView()
	{
		_fbFriendArray = new ArrayList<OneLineGroupViewAdapter.Data>();
		_fbFriendGroupViewAdapter = new FBFriendGroupViewAdapter(_activity, 0, _fbFriendArray);
		
		_nonGameFriendArray = new ArrayList<OneLineGroupViewAdapter.Data>();
		_nonGameFriendGroupViewAdapter = new FBFriendGroupViewAdapter(_activity, 0, _nonGameFriendArray);
		
		// Both sections share a cell height of 58 and 43 by 43 images.
		_fbFriendGroupViewAdapter._cellHeight = _nonGameFriendGroupViewAdapter._cellHeight = 58;
		_fbFriendGroupViewAdapter._imgWidth = _nonGameFriendGroupViewAdapter._imgWidth = 43;
		_fbFriendGroupViewAdapter._imgHeight = _nonGameFriendGroupViewAdapter._imgHeight = 43;
		
		_listView = (ListView) _layout.findViewById(R.id.nest_main_friends_socialfriend_lv);
		_listView.setDivider(null);
		_separatedListAdapter = new SeparatedListAdapter(_layout.getContext(), R.layout.nest_seperatedlist_header);
		
		// The adapter filled from GetNonGameFBFriends becomes the first section, and the one from
		// GetNonNestFBFriends the second.
		_separatedListAdapter.addSection(
				" &Facebook Friends in Nest",
				_nonGameFriendGroupViewAdapter);
		_separatedListAdapter.addSection(
				" &Facebook Friends",
				_fbFriendGroupViewAdapter);
		
		_listView.setAdapter(_separatedListAdapter);
	}
	
	private void FacebookProcess()
	{
		// 페이스북 세션 없음
		if(!_facebookLib.IsSessionValid())
		{
			_listener = new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					_facebookLib.Login();
				}
			};
			
			JCustomFunction.ShowMessageBox(
					JTypes.NEST_NAME, JCustomFunction.JGetString("before_fbauth"),
					JTypes.OK_STRING, null, _listener);
		}
		
		// 페이스북 세션 있음
		else { _facebookLib.GetFriendList(); }
	}
}
