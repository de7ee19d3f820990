/*
 * Builds the header of a friend-info screen. It fills the FriendInfoLayout for one user and sets
 * up a function button, an add/remove-friend button and a message button. A click on the friend
 * button sends an add or remove request, keeps its id and starts loading. When Update later
 * receives the matching follower event, it refreshes the buttons on the UI thread, clears the id
 * and ends loading. A game-friend-list event refreshes only the function button. The two public
 * controllers must be assigned before clicks or Update arrive.
 */
package com.valdalin.nest.ui.adapter.friendinfo;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdalin.nest.JNestManager;
import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.FollowerInfo;
import com.valdalin.nest.ui.FriendInfoLayout;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.ui.adapter.SingleViewAdapter;
import com.valdalin.nest.ui.main.CommWriterLayoutController;
import com.valdalin.nest.ui.main.FriendInfoLayoutController;

public class FriendInfoHeaderViewAdapter extends SingleViewAdapter
{
	/**
	 * Loaded once when the class initialises. They are also compared with the visible label to
	 * choose between adding and removing.
	 */
	public static final String ADDFRIEND_STRING = JCustomFunction.JGetString("ui_friendinfo_addfriend");
	public static final String REMOVEFRIEND_STRING = JCustomFunction.JGetString("ui_friendinfo_removefriend");
	
	private Activity _activity;
	// 친구지우기/추가 요청 id
	private long _requestID;
	
	// 기능 버튼이 눌렸는지
	private boolean _functionClicked = false;
	private String _userID;
	private ImageButton _functionButton;
	private ImageButton _friendButton;
	private TextView _functionText;
	private TextView _friendText;
	private FriendInfoLayout _friendInfoLayout;
	// 쪽지 버튼
	private OverwrappedImageButton _msgImageButton;
	
	public FriendInfoLayoutController _friendInfoLayoutController;
	public LayoutStackController _layoutStackController;
	
	public FriendInfoHeaderViewAdapter(Context context, String userID)
	{
		super(context);
		_requestID = JTypes.INVALID_REQUEST_ID;
		_activity = (Activity) context;
		_userID = userID;
	}
	
	@Override
	public void Destroy()
	{
		super.Destroy();
		
		_activity = null;
		
		UnbindResource();
	}
	
	/**
	 * View changes are posted with runOnUiThread, while the id reset and EndLoading run at once on
	 * the calling thread. Follower events carrying another request id are ignored.
	 */
	public void Update(JTypes.EventType eventType, final String[] paramContainer, long requestID)
	{
		if (_view == null)
			return;
		
		if (eventType == JTypes.EventType.ET_OnFollowerAdded && _requestID == requestID)
		{
			_activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					SetFriendButtonStatus();
					notifyDataSetChanged();
				}
			});
			
			// Clearing the id lets the friend button accept its next click.
			_requestID = JTypes.INVALID_REQUEST_ID;
			
			_friendInfoLayoutController.EndLoading();
		}
		else if (eventType == JTypes.EventType.ET_OnFollowerRemoved && _requestID == requestID)
		{
			_activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					SetFriendButtonStatus();
					notifyDataSetChanged();
				}
			});
			
			_requestID = JTypes.INVALID_REQUEST_ID;
			
			_friendInfoLayoutController.EndLoading();
		}
		else if (eventType == JTypes.EventType.ET_OnGameFriendListN)
		{
			_activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					SetFunctionButtonStatus();
					notifyDataSetChanged();
				}
			});
		}
	}
	
	public void UpdateData()
	{
		if (_view == null)
			return;
		
		// Re-reads the profile and reapplies every button state; SetButtonStatus also attaches
		// fresh click listeners.
		_friendInfoLayout.UpdateData(_userID);
		SetButtonStatus();
		notifyDataSetChanged();
	}
	
	@Override
	protected int GetViewID()
	{
		return R.layout.nest_friendinfoheader;
	}
	
	@Override
	protected void SetContent(View view)
	{
		// Order matters: SetButtonStatus reads the views that SetResourceInfo finds and stores.
		SetResourceInfo();
		SetButtonStatus();
	}
	
	void SetResourceInfo()
	{
		_friendInfoLayout = (FriendInfoLayout) _view.findViewById(R.id.nest_main_friendinfo_friendinfolayout);
		_friendInfoLayout.UpdateData(_userID);
		
		_functionText = (TextView) _view.findViewById(R.id.nest_friendinfoheader_tv_function);
		_friendText = (TextView) _view.findViewById(R.id.nest_friendinfoheader_tv_friend);
		
		_functionButton = (ImageButton) _view.findViewById(R.id.nest_friendinfoheader_ib_function);
		_friendButton = (ImageButton) _view.findViewById(R.id.nest_friendinfoheader_ib_friend);
		// SetFunctionButtonStatus hides the function button when this text is empty.
		_functionText.setText(JNestManager.GetFunctionString());
		// Hidden at first; SetButtonStatus, called right after, shows them again when the profile
		// is another user's.
		_friendText.setVisibility(View.GONE);
		_friendButton.setVisibility(View.GONE);
		
		_msgImageButton = (OverwrappedImageButton) _friendInfoLayout
				.findViewById(R.id.nest_friendinfolayout_bt_write);
		// Stays hidden until SetFriendButtonStatus finds the follow type FT_Friend.
		_msgImageButton.setVisibility(View.GONE);
		
		_msgImageButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clicks are ignored while the controller is freezing. The writer gets its parent
				// layout before Create and is then pushed onto the layout stack.
				if (!_friendInfoLayoutController.IsFreezing())
				{
					CommWriterLayoutController writer = new CommWriterLayoutController(_activity,
							_layoutStackController, CommWriterLayoutController.Type.Messages,
							_friendInfoLayoutController.GetNavLayoutID(),
							_friendInfoLayoutController.GetNavTitleID(), _userID);
					
					writer._parentLayout = _friendInfoLayoutController.GetParentLayout();
					writer.Create();
					_layoutStackController.PushLayoutController(writer);
				}
			}
		});
	}
	
	private void UnbindResource()
	{
		_friendInfoLayoutController = null;
		_layoutStackController = null;
		_activity = null;
		_functionClicked = false;
		_userID = null;
		_functionButton = null;
		_friendButton = null;
		_functionText = null;
		_friendText = null;
		_friendInfoLayout = null;
		_msgImageButton = null;
	}
	
	private void SetButtonStatus()
	{
		SetFriendButtonStatus();
		SetFunctionButtonStatus();
		
		_functionButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!_functionClicked)
				{
					_functionClicked = true;
					JNestManager.OnFunction(_userID);
				}
			}
		});
		
		// On the user's own profile the friend button and its icon are hidden and get no listener.
		if (_userID.compareTo(JData.GetUserID()) == 0)
		{
			_friendButton.setVisibility(View.GONE);
			
			ImageView iv = (ImageView) _view.findViewById(R.id.nest_friendinfoheader_iv_friend);
			iv.setVisibility(View.GONE);
		}
		else
		{
			_friendButton.setVisibility(View.VISIBLE);
			
			_friendButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (_requestID == JTypes.INVALID_REQUEST_ID)
					{
						String friendLabel = _friendText.getText().toString();
						
						// The label, set from IsFriend, picks the action: ADDFRIEND_STRING sends
						// AddFriend, and any other text sends RemoveFriend.
						if (friendLabel.compareTo(ADDFRIEND_STRING) == 0)
						{
							_requestID = JRequestProcedure.AddFriend(_userID);
						}
						else
						{
							_requestID = JRequestProcedure.RemoveFriend(_userID);
						}
						
						_friendInfoLayoutController.StartLoading();
					}
				}
			});
		}
	}
	
	private void SetFriendButtonStatus()
	{
		_friendText.setVisibility(_userID.compareTo(JData.GetUserID()) == 0 ? View.GONE : View.VISIBLE);
		_friendText.setText(IsFriend() ? REMOVEFRIEND_STRING : ADDFRIEND_STRING);
		int friendType = JData.GetFollowType(_userID);
		// The message button follows the follow type from JData, not the friend-list scan done by
		// IsFriend.
		_msgImageButton.setVisibility(friendType == JTypes.FollowType.FT_Friend.ordinal() ? View.VISIBLE
				: View.GONE);
	}
	
	private void SetFunctionButtonStatus()
	{
		// Hidden when the function text is empty or the user is not a game friend. The text and
		// the icon then copy the button's visibility.
		_functionButton.setVisibility((_functionText.getText().toString().length() == 0) || !IsGameFriend() ? View.GONE
				: View.VISIBLE);
		_functionButton.setEnabled(IsGameFriend());
		_functionText.setVisibility(_functionButton.getVisibility());
		
		ImageView iv = (ImageView) _view.findViewById(R.id.nest_friendinfoheader_iv_function);
		iv.setVisibility(_functionButton.getVisibility());
	}
	
	private boolean IsFriend()
	{
		// Linear scan of the current user's friend list: with 3 friends, indices 0 to 2 are
		// checked against _userID.
		int count = JData.GetFriendCount(JData.GetUserID());
		for (int i = 0; i < count; ++i)
		{
			FollowerInfo friend = JData.GetFriendInfoFromIndex(JData.GetUserID(), i);
			if (friend.userID.compareTo(_userID) == 0)
				return true;
		}
		
		return false;
	}
	
	private boolean IsGameFriend()
	{
		// Game friends for the current game come as one space-separated string. An empty string
		// yields no entries, and "a b c" with _userID "b" returns true.
		String gameFriends = JData.GetGameFriends(JData.GetCurrentGameInfo().code);
		String[] friends = new String[] {};
		
		if (gameFriends.compareTo("") != 0)
			friends = gameFriends.split(" ");
		
		for (int i = 0; i < friends.length; ++i)
		{
			if (friends[i].compareTo(_userID) == 0)
				return true;
		}
		
		return false;
	}
}
