/*
 * Builds the find-friends screen with four buttons: open a Nest-user search, open a Facebook
 * friend list, post an invitation to the Facebook wall (after a login prompt if the session is not
 * valid), or match phone contacts. The contact flow runs through _requestID, which is shared with
 * Update. If the user has no phone number, PhonePopup asks for one, and OnOK sends ChangePhone.
 * Update answers the matching ET_OnChangedPhone by calling FindPhoneFriend, then reports the
 * result or an error code and re-enables the buttons. Events carrying any other request ID are
 * ignored.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.valdalin.nest.JNestManager;
import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.sns.facebook.FacebookFriendData;
import com.valdalin.nest.sns.facebook.FacebookLib;
import com.valdalin.nest.sns.facebook.FacebookLibListener;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.PhonePopup;

import java.util.Locale;
import java.util.Vector;

public class AddFriendLayoutController extends MainLayoutController implements PhonePopup.Event
{
	Button _nestButton;
	Button _fbButton;
	Button _fbPostButton;
	Button _contactButton;
	private PhonePopup _phonePopup;
	/**
	 * ID of the pending phone request; Update acts only on events with this ID, and it is set back
	 * to INVALID_REQUEST_ID once the lookup succeeds or fails.
	 */
	private long _requestID = JTypes.INVALID_REQUEST_ID;
	private FacebookLib _facebookLib;
	/**
	 * Kept in a field so the Runnable posted to the UI thread can read the count that Update
	 * parsed on the calling thread.
	 */
	private int _addedCount;
	/**
	 * Holds the most recent dialog listener; it is replaced each time a message box is shown.
	 */
	private DialogInterface.OnClickListener _listener;
	
	public AddFriendLayoutController(Activity activity, LayoutStackController stackController)
	{
		super(activity, stackController, JCustomFunction.JGetString("ui_findfriendstitle"), R.id.nest_main_layout_friendsnav, R.id.nest_main_friends_tv_navtitle);
		
		// The Facebook helper is created here, and its login and post results come back through
		// FBListener.
		_facebookLib = new FacebookLib(_activity, new FBListener());
		_facebookLib.Initialize(JTypes.FACEBOOK_APP_ID);
	}

	public class FBListener extends FacebookLibListener	
	{
		@Override
		public void OnCancel()
		{
			// There is no things to do.
		}
		/**
		 * Reached after the login started from the wall-post button; it asks the same publish
		 * question as the valid-session path below, so the post continues once login completes.
		 */
		@Override
		public void OnLogin(String userID)
		{
			JNestManager.OnEvent(JTypes.EventType.CET_OnFacebookLogin.ordinal());
			
			_listener = new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) { 
		        	GameInfo gameInfo = JData.GetCurrentGameInfo();
		        	
		        	String inviteMessage = JCustomFunction.JGetFacebookMessage();
		        	_facebookLib.PostToWall(inviteMessage, gameInfo.name, "http://" + gameInfo.image);
		        }
		    };
			
			JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("question_publishtowall"), JTypes.NO_STRING, JTypes.YES_STRING, null, _listener);
		}
		@Override
		public void OnPosted()
		{
			JNestManager.OnEvent(JTypes.EventType.ET_OnFacebookInvitingMessage.ordinal());
		}
		
		@Override
		public void OnReceiveFriendList(Vector<FacebookFriendData> friendList)
		{
		}
	}
	
	@Override
	public void Clear()
	{
	}

	@Override
	public void Create()
	{
		super.Create();
		
		SetLayoutInfo(R.layout.nest_main_friends_addfriend);
		
		AddBackButton();
		
		AddLoadingIndicator();
		
		// Hidden until the contact button finds that the user has no phone number.
		_phonePopup = (PhonePopup)_layout.findViewById(R.id.nest_friends_addfriend_phone);
		_phonePopup.setVisibility(View.GONE);
		
		_nestButton = (Button)_layout.findViewById(R.id.nest_main_friends_addfriend_bt_nest);
		_fbButton = (Button)_layout.findViewById(R.id.nest_main_friends_addfriend_bt_facebook);
		_fbPostButton = (Button)_layout.findViewById(R.id.nest_main_friends_addfriend_bt_fbpost);
		_contactButton = (Button)_layout.findViewById(R.id.nest_main_friends_addfriend_bt_contact);
		
		_nestButton.setText(JCustomFunction.JGetString("ui_findfriends_nestuser"));
		_fbButton.setText(JCustomFunction.JGetString("ui_findfriends_fbfriends"));
		_fbPostButton.setText(JCustomFunction.JGetString("ui_findfriends_fbpost"));
		_contactButton.setText(String.format(JCustomFunction.JGetString("ui_findfriends_contacts"), "Android"));
			
		_nestButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if(!IsFreezing())
						{
							NestFriendLayoutController nestFriendLayoutController = new NestFriendLayoutController(_activity, _layoutStackController);
							// The child screen takes this screen's parent layout before Create,
							// then goes onto the layout stack.
							nestFriendLayoutController._parentLayout = _parentLayout;
							nestFriendLayoutController.Create();
							_layoutStackController.PushLayoutController(nestFriendLayoutController);
						}
					}
				});
		
		_fbButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(!IsFreezing())
				{
					SocialFriendsLayoutController fbFriendLayoutController = new SocialFriendsLayoutController(_activity, _layoutStackController, SocialFriendsLayoutController.SocialType.Facebook);
					fbFriendLayoutController._parentLayout = _parentLayout;
					fbFriendLayoutController.Create();
					_layoutStackController.PushLayoutController(fbFriendLayoutController);
				}
			}
		});
		
		_fbPostButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(!IsFreezing())
				{
					// With no valid session, a notice is shown whose listener calls Login; posting
					// then resumes in FBListener.OnLogin.
					if(!_facebookLib.IsSessionValid())
					{
						_listener = new DialogInterface.OnClickListener()
					    {
					        public void onClick(DialogInterface dialog, int which)
					        { 
					        	_facebookLib.Login();
					        }
					    };
					    
					    JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("before_fbauth"), JTypes.OK_STRING, null, _listener);
					}
					else
					{
						_listener = new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) { 
					        	GameInfo gameInfo = JData.GetCurrentGameInfo();
					        	
					        	String inviteMessage = JCustomFunction.JGetFacebookMessage();
					        	_facebookLib.PostToWall(inviteMessage, gameInfo.name, "http://" + gameInfo.image);
					        }
					    };
					    
					    JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("question_publishtowall"), JTypes.NO_STRING, JTypes.YES_STRING, null, _listener);
					}
				}
				
			}
		});
		
		_contactButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				UserInfo userInfo = JData.GetCurrentUserInfo();
				
				// Only the first stored number is checked; the popup is shown when the container
				// is null or empty, or its first number is empty.
				if(userInfo.privacy.phoneContainer == null || userInfo.privacy.phoneContainer.length == 0 || userInfo.privacy.phoneContainer[0].number.length() == 0)
				{
					_phonePopup.Initialize(_activity, AddFriendLayoutController.this, _layoutStackController, _parentLayout, _navLayoutID, _navTitleID);
					_phonePopup.setVisibility(View.VISIBLE);
					// Makes the popup report OnOK and OnCancel back to this controller.
					_phonePopup._eventHandler = AddFriendLayoutController.this;
					
					// Prefills the country name shown in English and the dialing code looked up
					// from the device locale's country code.
					_phonePopup.SetCountryCode(_activity.getResources().getConfiguration().locale.getDisplayCountry(new Locale("en_US")), JCustomFunction.JGetPhoneCountryNumber(_activity.getResources().getConfiguration().locale.getCountry()));
				}
				else
				{
					FindPhoneFriend();
				}
				
				// All buttons are disabled on both branches; OnOK, OnCancel or a matching result
				// or error in Update enables them again.
				SetClickAble(false);
			}
		});
	}
	
	@Override
	public void Destroy()
	{
		super.Destroy();
		
		RemoveBackButton();
	}
	
	@Override
	public void InitData()
	{
	}
	
	@Override
	public void Update(JTypes.EventType type, String[] paramContainer, long requestID)
	{
		// Events are ignored until the layout has loaded.
		if(_isLoaded)
		{
			if(type == JTypes.EventType.ET_OnChangedPhone && _requestID == requestID)
			{
				FindPhoneFriend();
			}
			else if(type == JTypes.EventType.ET_OnFoundPhoneFriend && _requestID == requestID)
			{
				// paramContainer[0] carries the number of friends added, parsed here before the
				// work moves to the UI thread.
				_addedCount = Integer.parseInt(paramContainer[0]);
				
				_activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						// A count of 0 shows no message, but the buttons are still re-enabled and
						// loading ends.
						if(_addedCount != 0)
						{
							String firstMessage = String.format(JCustomFunction.JGetString("added_friends"), "Contact List");
							String secondMessage = String.format(JCustomFunction.JGetString("added_count"), _addedCount);
							
							JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, firstMessage + "\n" + secondMessage, JTypes.OK_STRING, null, null, null);
						}
						
						SetClickAble(true);
						EndLoading();
						
						_requestID = JTypes.INVALID_REQUEST_ID;
					}
				});
			}
			else if(type == JTypes.EventType.ET_OnWrongResponseCode && _requestID == requestID)
			{
				// A failed response for the pending request only resets the screen: buttons
				// re-enabled, loading ended, ID cleared.
				SetClickAble(true);
				EndLoading();
				_requestID = JTypes.INVALID_REQUEST_ID;
			}
		}
	}

	@Override
	public LayoutType GetLayoutType()
	{
		return LayoutType.AddFriend;
	}

	@Override
	public void SetClickAble(boolean clickAble)
	{
		_nestButton.setClickable(clickAble);
		_fbButton.setClickable(clickAble);
		_fbPostButton.setClickable(clickAble);
		_contactButton.setClickable(clickAble);
	}

	@Override
	public void OnOK()
	{
		// Stores the ChangePhone request ID so that the matching ET_OnChangedPhone in Update
		// starts the contact lookup.
		_requestID = JRequestProcedure.ChangePhone(_phonePopup.GetPhoneNumber());
		SetClickAble(true);
	}

	@Override
	public void OnCancel()
	{
		SetClickAble(true);
	}
	/**
	 * Sends the numbers from ReturnPhoneNumbers, records the request ID for Update, and starts the
	 * loading indicator that Update ends.
	 */
	private void FindPhoneFriend()
	{
		String[] phoneNumberContainer = JCustomFunction.ReturnPhoneNumbers();
		_requestID = JRequestProcedure.FindPhoneFriend(phoneNumberContainer);
		
		StartLoading();
	}
}
