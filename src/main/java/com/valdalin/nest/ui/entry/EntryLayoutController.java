/*
 * Builds and drives the entry screen. It inflates one root layout, adds it to the activity window
 * and hosts ten child screen controllers that all use that layout as their parent. Create must run
 * before anything else: it sets each child's parent, creates each child, then links the children
 * to one another. Update takes engine events. It handles the avatar-file dialog events itself,
 * passes every other event to each visible child, and then reacts to device user list, login, user
 * info, join and loading events. The class also owns a loading spinner and a modal avatar-deletion
 * dialog.
 */
package com.valdalin.nest.ui.entry;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.valdalin.nest.JNestManager;
import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.data.BasicUserInfo;
import com.valdalin.nest.data.Status;
import com.valdalin.nest.ui.LayoutController;
import com.valdalin.nest.utility.NestDebug;

import java.io.FileInputStream;
import java.io.IOException;

public class EntryLayoutController extends LayoutController 
{
	/**
	 * Modal dialog built by MakeAvatarManagementDialog during Create. Update shows it, changes its
	 * message and hides it, so an avatar event that arrives before Create would dereference null.
	 */
	AlertDialog _alert;
	AlertDialog.Builder _avatarFileDlg;
	/**
	 * Only instantiates the child controllers. No view exists until Create inflates the root
	 * layout.
	 */
	public EntryLayoutController(Activity activity)
	{
		super(activity);
		
		_loginStartLayoutController = new LoginStartLayoutController(activity); // 로그인 스타트 화면
		_loginLayoutController= new LoginLayoutController(activity); // 로그인 화면
		_signUpLayoutController = new SignUpLayoutController(activity); // 회원가입 화면
		_setGenderYearLayoutController = new SetGenderYearLayoutController(activity);
		_agreementLayoutController = new AgreementLayoutController(activity);
		_newIdLayoutController = new NewIdLayoutController(activity);
		_smartLoginLayoutController = new SmartLoginLayoutController(activity);
		_greetingLayoutController = new GreetingLayoutController(activity);
		_forgetLayoutController = new ForgetLayoutController(activity);
		_pwdSettingLayoutController = new PwdSettingLayoutController(activity);
	}
	@Override
	public void finalize() throws Throwable
	{
		NestDebug.Log("EntryLayoutController finalize!!!");
	}
	
	@Override
	public void Create() 
	{
		NestDebug.Log("EntryLayoutController=> Create");

		// Inflated with no parent, then added below as an extra full-window content view rather
		// than replacing the activity's content.
		_layout = (ViewGroup) _activity.getLayoutInflater().inflate(R.layout.nest_entry, null);
		// Both helpers need the inflated _layout or the activity, so they run after inflation.
		AddLoadingIndicator();
		MakeAvatarManagementDialog();
		_activity.getWindow().addContentView(_layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// Every child gets the shared root as its parent before any child's Create runs.
		_loginLayoutController._parentLayout = _layout;
		_signUpLayoutController._parentLayout = _layout;
		_loginStartLayoutController._parentLayout = _layout;
		_setGenderYearLayoutController._parentLayout = _layout;
		_agreementLayoutController._parentLayout = _layout;
		_newIdLayoutController._parentLayout = _layout;
		_smartLoginLayoutController._parentLayout = _layout;
		_greetingLayoutController._parentLayout = _layout;
		_forgetLayoutController._parentLayout = _layout;
		_pwdSettingLayoutController._parentLayout = _layout;
		
		_loginLayoutController.Create();
		_signUpLayoutController.Create();
		_loginStartLayoutController.Create();
		_setGenderYearLayoutController.Create();
		_agreementLayoutController.Create();
		_newIdLayoutController.Create();
		_smartLoginLayoutController.Create();
		_greetingLayoutController.Create();
		_forgetLayoutController.Create();
		_pwdSettingLayoutController.Create();
		
		
		// The children's references to one another are assigned only after all ten exist and have
		// been created.
		_loginStartLayoutController._loginLayoutController  = _loginLayoutController;
		_loginStartLayoutController._smartLoginLayoutController = _smartLoginLayoutController;
		_loginLayoutController._signUpLayoutController = _signUpLayoutController;
		_signUpLayoutController._setGenderYearLayoutController = _setGenderYearLayoutController;
		_signUpLayoutController._newIdLayoutController = _newIdLayoutController;
		_setGenderYearLayoutController._signUpLayoutController = _signUpLayoutController;
		_setGenderYearLayoutController._agreementLayoutController = _agreementLayoutController;
		_agreementLayoutController._setGenderYearLayoutController = _setGenderYearLayoutController;
		_agreementLayoutController._loginLayoutController = _loginLayoutController;
		_newIdLayoutController._signUpLayoutController = _signUpLayoutController;
		_smartLoginLayoutController._loginLayoutController = _loginLayoutController;
		_smartLoginLayoutController._newIdLayoutController = _newIdLayoutController;
		_loginLayoutController._loginStartLayoutController = _loginStartLayoutController;
		_loginLayoutController._smartLoginLayoutController = _smartLoginLayoutController;
		_signUpLayoutController._loginStartLayoutController = _loginStartLayoutController;
		_signUpLayoutController._loginLayoutController = _loginLayoutController;
		_signUpLayoutController._smartLoginLayoutController = _smartLoginLayoutController;
		_forgetLayoutController._loginLayoutController = _loginLayoutController;
		_loginLayoutController._forgetLayoutController = _forgetLayoutController;
		_newIdLayoutController._smartLoginLayoutController = _smartLoginLayoutController;
		
		// Only a hint to the runtime to collect garbage after the views are built.
		System.gc();
	}

	@Override
	public void Clear() 
	{
		NestDebug.Log("EntryLayoutController => Clear");
		
		_loginStartLayoutController.Clear();
		_loginLayoutController.Clear();
		_signUpLayoutController.Clear();
		_setGenderYearLayoutController.Clear();
		_agreementLayoutController.Clear();
		_newIdLayoutController.Clear();
		_smartLoginLayoutController.Clear();
		_greetingLayoutController.Clear();
		_forgetLayoutController.Clear();
		_pwdSettingLayoutController.Clear();
	}
	@Override
	public void InitData() 
	{
		NestDebug.Log("EntryLayoutController => InitData");
		
		_loginStartLayoutController.InitData();
		_loginLayoutController.InitData();
		_signUpLayoutController.InitData();
		_setGenderYearLayoutController.InitData();
		_agreementLayoutController.InitData();
		_newIdLayoutController.InitData();
		_smartLoginLayoutController.InitData();
		_greetingLayoutController.InitData();
		_forgetLayoutController.InitData();
		_pwdSettingLayoutController.InitData();
	}
	@Override
	public void Update(EventType type, String[] paramContainer, long requestID) 
	{

		// The three avatar-file events are handled here and never forwarded to children. Show and
		// hide are posted to the UI thread, while the message update below runs on the calling
		// thread, with paramContainer[0] as the text.
		if(type == EventType.ET_OnBeginAvatarFileManagement)
		{
			_activity.runOnUiThread(
					new Runnable() { public void run() { _alert.show();} });
		}
		else if(type == EventType.ET_OnRemovedAvatarFile)
		{
			_alert.setMessage(paramContainer[0]);
		}
		else if(type == EventType.ET_OnFinishedAvatarFileManagement)
		{
			_activity.runOnUiThread(
					new Runnable() { public void run() { _alert.hide();	} });
		}
		else
		{
			NestDebug.Log("EntryLayoutController update => "+ type.toString());
			
			// Each visible child receives the event in this fixed order, and more than one child
			// can be visible at once.
			if(_signUpLayoutController.IsVisible())
				_signUpLayoutController.Update(type, paramContainer, requestID);
			if(_loginStartLayoutController.IsVisible())
				_loginStartLayoutController.Update(type, paramContainer, requestID);
			if(_loginLayoutController.IsVisible())
				_loginLayoutController.Update(type, paramContainer, requestID);
			if(_setGenderYearLayoutController.IsVisible())
				_setGenderYearLayoutController.Update(type, paramContainer, requestID);
			if(_agreementLayoutController.IsVisible())
				_agreementLayoutController.Update(type, paramContainer, requestID);
			if(_newIdLayoutController.IsVisible())
				_newIdLayoutController.Update(type, paramContainer, requestID);
			if(_smartLoginLayoutController.IsVisible())
				_smartLoginLayoutController.Update(type, paramContainer, requestID);
			if(_greetingLayoutController.IsVisible())
				_greetingLayoutController.Update(type, paramContainer, requestID);
			if(_forgetLayoutController.IsVisible())
				_forgetLayoutController.Update(type, paramContainer, requestID);
			if(_pwdSettingLayoutController.IsVisible())
				_pwdSettingLayoutController.Update(type, paramContainer, requestID);

			// The parent-level reactions below run after forwarding, so children have already seen
			// the same event.
			if(type == EventType.ET_OnReceiveDeviceUserList)
			{
				NestDebug.Log("EntryLayoutController => UserCount : "+ Integer.toString(paramContainer.length));
				
				// An empty list means no user is stored on the device. The login controller's
				// _isStart flag is cleared and the login start view is shown.
				if(paramContainer.length == 0)
				{
					_loginLayoutController._isStart = false;
					ShowLoginStartView(true);
				}
				else 
				{
					
					// Only the first user's fields are read: element 1 is the save-password flag
					// and element 0 the user ID. For example, {"abc","true"} starts auto login,
					// while {"abc","false"} shows a message and opens password setting for "abc".
					if(paramContainer[1].compareTo("true") == 0)  // savePwdFlag
						JRequestProcedure.AutoLogin();
					else {
						// A locale code containing "ko" selects the Korean string and button
						// label. Any other locale gets the English string and OK_STRING.
						if(JCustomFunction.GetLocaleCode().contains("ko"))
						{
							JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("pwd_havetoset_ko"), "확인", null, null);
						}
						else
						{
							JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("pwd_havetoset_en"), JTypes.OK_STRING, null, null);
						}
						
						ShowPwdSettingView(true, paramContainer[0]);
					}
					

					// Set for every non-empty list, whichever branch ran. ET_OnReceiveUserInfo
					// reads it later.
					newStartFlag = true; 
				}
			}
			else if(type == EventType.ET_OnLogin)
			{
				// Every child except the greeting view is hidden.
				_loginStartLayoutController.Show(false);
				_loginLayoutController.Show(false);
				_signUpLayoutController.Show(false);
				_setGenderYearLayoutController.Show(false);
				_agreementLayoutController.Show(false);
				_newIdLayoutController.Show(false);
				_smartLoginLayoutController.Show(false);
				_forgetLayoutController.Show(false);
				_pwdSettingLayoutController.Show(false);
			}
			else if(type == EventType.ET_OnAutoLogin)
			{

			}
			else if(type == EventType.ET_OnReceiveUserInfo)
			{
				// Acts only when the info belongs to the current user ID, the status is not yet
				// logged in, and the current basic info has the same ID. The greeting is then
				// filled in and animated, and when newStartFlag is set the smart login controller
				// creates its new-start file.
				if(paramContainer[0].compareTo(JData.GetUserID()) == 0)
				{
					BasicUserInfo basicUserInfo = JData.GetCurrentBasicUserInfo();
					Status status = JData.GetStatus();
					if( ! status.didLogin && basicUserInfo != null)
					{
						if(basicUserInfo.userID.compareTo(JData.GetUserID()) == 0)
						{
							_greetingLayoutController.setUser();
							_greetingLayoutController.ShowAnimation();
							
							if(newStartFlag)
								_smartLoginLayoutController.newStartFileCreate(_activity);
						}		
					}
				}
			}
			else if(type == EventType.ET_OnJoin)
			{
				// After joining, the start view is hidden and login proceeds with the stored auth
				// info.
				ShowLoginStartView(false);
				JNestManager.LoginUsingAuthInfo();
			}
			else if(type == EventType.ET_OnLogout)
			{

			}
			else if(type == EventType.ET_OnStartLoginProcess)
			{
				// Loading events only toggle the spinner, which stays hidden until Create has
				// added it.
				StartLoading();
			}
			else if(type == EventType.ET_OnEndLoadingProcess)
			{
				EndLoading();
			}

		}
	}

	@Override
	protected void OnShow(boolean isShowing) 
	{}

	@Override
	public void Destroy() 
	{
		NestDebug.Log("EntryLayoutController => Destroy");
		
		// Nulled before the children are destroyed, so calling Show after Destroy throws a
		// NullPointerException. The view is not removed from the window here.
		_layout = null;

		_forgetLayoutController.Destroy();
		_loginStartLayoutController.Destroy();
		_loginLayoutController.Destroy();
		_signUpLayoutController.Destroy();
		_setGenderYearLayoutController.Destroy();
		_agreementLayoutController.Destroy();
		_newIdLayoutController.Destroy();
		_smartLoginLayoutController.Destroy();
		_greetingLayoutController.Destroy();
		_pwdSettingLayoutController.Destroy();
	}

	@Override
	public void Show(boolean isShow) 
	{
		// Hiding the root with GONE hides every child view along with it.
		_isVisible = isShow;
		
		_layout.setVisibility( (_isVisible)?(View.VISIBLE):(View.GONE) );
	}
	
	LoginStartLayoutController _loginStartLayoutController;
	LoginLayoutController _loginLayoutController;
	SignUpLayoutController _signUpLayoutController;
	SetGenderYearLayoutController _setGenderYearLayoutController;
	AgreementLayoutController _agreementLayoutController;
	NewIdLayoutController _newIdLayoutController;
	SmartLoginLayoutController _smartLoginLayoutController;
	GreetingLayoutController _greetingLayoutController;
	ForgetLayoutController _forgetLayoutController;
	PwdSettingLayoutController _pwdSettingLayoutController;
	
	public void ShowLoginStartView(boolean showing)
	{
		_loginStartLayoutController.Show(showing);
	}
	
	public void ShowLoginView(boolean showing)
	{
		_loginLayoutController.Show(showing);
	}
	
	public void ShowSetGenderYearView(boolean showing)
	{
		_setGenderYearLayoutController.Show(showing);
	}
	
	public void ShowAgreementView(boolean showing)
	{
		_agreementLayoutController.Show(showing);
	}
	
	public void ShowNewIdView(boolean showing)
	{
		_newIdLayoutController.Show(showing);
	}
	
	public void ShowGreetingView(boolean showing)
	{
		_greetingLayoutController.Show(showing);
	}
	
	public void ShowForgetView(boolean showing)
	{
		_forgetLayoutController.Show(showing);
	}
	public void ShowPwdSettingView(boolean showing, String userID)
	{
		// The user ID is set before showing, so the view already holds it when it appears.
		_pwdSettingLayoutController.SetUserID(userID);
		_pwdSettingLayoutController.Show(showing);
	}
	

	
	/**
	 * False until a non-empty device user list arrives, and never reset in this class.
	 */
	boolean newStartFlag = false;

	/**
	 * The dialog cannot be dismissed by back or outside touch, so its only exit is the Stop button
	 * or a hide from Update. It starts with the message "0", and its title is set on the created
	 * dialog.
	 */
	public void MakeAvatarManagementDialog()
	{
		AlertDialog.Builder avatarFileDlg = new AlertDialog.Builder(_activity);
		avatarFileDlg.setMessage("0");
		avatarFileDlg.setCancelable(false);
		avatarFileDlg.setPositiveButton("Stop", 
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						JNestManager.StopAvatarFileManagement();
					}
				});
		_alert = avatarFileDlg.create();
		_alert.setTitle("Deleting avatar files...");
	}
	
	/**
	 * Returns true only if the file opens and reads without an IOException. The contents go into a
	 * buffer sized by available() and are discarded. A missing file throws an IOException and
	 * gives false.
	 */
	public boolean newStartFlagFileIsExist(Context context)
	{
		boolean isExist;
		try {
			FileInputStream iStream = context.openFileInput("new_start_flag.dat");
			byte[] container = new byte[iStream.available()];	
			while(iStream.read(container) > 0)
			{
			}
			iStream.close();
			isExist = true;
			
			NestDebug.Log("newStartFlagFileIsExist => exist");
		}
		catch(IOException e)
		{
			isExist = false;
			NestDebug.Log("newStartFlagFileIsExist => not exist");
		}
		
		return isExist;
	}
	// Loading
	
	protected ProgressBar _loadingIndicator;
	
	/**
	 * The null checks cover loading events that arrive before AddLoadingIndicator has run.
	 */
	protected void StartLoading()
	{
		if(_loadingIndicator != null)
			_loadingIndicator.setVisibility(View.VISIBLE);
	}
	
	protected void EndLoading()
	{
		if(_loadingIndicator != null)
			_loadingIndicator.setVisibility(View.GONE);
	}
	
	/**
	 * A 50-unit size is converted to pixels by GetPixel, the spinner is centred with
	 * RelativeLayout rules and it starts hidden.
	 */
	protected void AddLoadingIndicator()
	{
		_loadingIndicator = new ProgressBar(_layout.getContext());
		int size = JCustomFunction.GetPixel(50);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		_loadingIndicator.setLayoutParams(params);
		_loadingIndicator.setVisibility(View.GONE);
		_layout.addView(_loadingIndicator);
	}
}
