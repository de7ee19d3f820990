/*
 * Runs the ID-and-password login panel. It checks the ID, sends the login request, and locks its
 * controls until Update reports a failure for that request or a successful login. Three buttons
 * lead from here: login, forgot password (which opens the forget panel), and cancel. Cancel goes
 * back to the smart-login panel or the login-start panel, depending on _isStart. The sibling
 * controllers are public fields that must be wired in before the buttons are used, and
 * _parentLayout must be set before Create.
 */
package com.valdalin.nest.ui.entry;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.LayoutController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.utility.NestDebug;

import java.util.regex.Pattern;

public class LoginLayoutController extends LayoutController
{
	public ViewGroup _parentLayout;

	public SignUpLayoutController _signUpLayoutController;
	public LoginStartLayoutController _loginStartLayoutController;
	public ForgetLayoutController _forgetLayoutController;
	protected ProgressBar _loadingIndicator;
	
	private EditText _idEditText;
	private EditText _pwdEditText;
	
	private OverwrappedImageButton loginButt;
	private OverwrappedImageButton forgotPwdButt;
	private OverwrappedImageButton cancelButt;
	/**
	 * ID of the last login request, compared in Update so that only its own failure unlocks the
	 * form.
	 */
	private long _requestID;
	
	boolean clickButtonEnable = true;
	
	/**
	 * Chooses where cancel returns to: true means the smart-login panel, false means the
	 * login-start panel.
	 */
	public boolean _isStart = false;
	/**
	 * Blocks repeat login taps while a request is in flight. It is set on submit and cleared only
	 * when an ET_OnWrongResponseCode event with the matching request ID arrives.
	 */
	private boolean _loginPending = false;
	
	private Bitmap _yellowButtonBitmap;
	private Bitmap _greenButtonBitmap;
	private Bitmap _cancelButtonBitmap;

	public SmartLoginLayoutController _smartLoginLayoutController;
	
	public LoginLayoutController(Activity activity)
	{
		super(activity);
		
		_yellowButtonBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.login_btn);
		_greenButtonBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.forgot_password_btn);
		_cancelButtonBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.login_cancel_btn);
		
	}
	
	@Override
	public void finalize() throws Throwable
	{
		NestDebug.Log("LoginLayoutController finalize!!!");
	}
	
	@Override
	public void Create()
	{
		NestDebug.Log("LoginLayoutController => Create");
		
		_layout = (ViewGroup)_parentLayout.findViewById(R.id.nest_entry_layout_login);
		// _layout must be found first; AddLoadingIndicator adds the spinner to it and uses its
		// context.
		AddLoadingIndicator();
		
		_idEditText = (EditText)_parentLayout.findViewById(R.id.nest_entry_login_et_id);
		_pwdEditText = (EditText)_parentLayout.findViewById(R.id.nest_entry_login_et_pwd);
		
		_idEditText.setHint(JCustomFunction.JGetString("ui_entry_hint_id"));
		_pwdEditText.setHint(JCustomFunction.JGetString("ui_entry_hint_password"));
				
		loginButt = (OverwrappedImageButton)_parentLayout.findViewById(R.id.nest_entry_login_bt_login);
		loginButt.SetContent(_yellowButtonBitmap, JCustomFunction.JGetString("ui_entry_login_button"));
		loginButt.SetBackgroundTopMargin(5);
		loginButt.SetTextColor(Color.WHITE);
		loginButt.setOnClickListener
		(
			new View.OnClickListener()
			{
				public void onClick(View v){
					if(_loginPending == false)
					{
						NestDebug.Log("LoginLayoutController => loginButt::onClick");
					
						// Only the ID's characters are checked here. The password goes to the
						// request as typed, and there is no length check on this panel.
						if( !checkFormValid( _idEditText.getText().toString() ) ) {
							Alert(JCustomFunction.JGetString("idchar_invalid"), JTypes.OK_STRING);
						} else {
							_loginPending = true;
							SetClickAble (false);
							// The spinner is not started here; Update starts it when
							// ET_OnStartLoginProcess arrives.
							_requestID = JRequestProcedure.Login( _idEditText.getText().toString(), _pwdEditText.getText().toString() );
						}
					}
				}
			}
		);
		
		forgotPwdButt = (OverwrappedImageButton)_parentLayout.findViewById(R.id.nest_entry_login_bt_join);
		forgotPwdButt.SetContent(_greenButtonBitmap, JCustomFunction.JGetString("ui_entry_forgotpwd_button"));
		forgotPwdButt.SetBackgroundTopMargin(5);
		forgotPwdButt.SetTextColor(Color.WHITE);
		forgotPwdButt.setOnClickListener
		(
			new View.OnClickListener()
			{
				public void onClick(View v)
				{
					NestDebug.Log("LoginLayoutController => joinButt::onClick");
					// Hides any spinner and locks this panel before the forget panel is shown over
					// it. The forget panel's cancel or success path re-enables this panel.
					EndLoading ();
					SetClickAble (false);
					_forgetLayoutController.Show(true);
				}
			}
		);
		
		cancelButt = (OverwrappedImageButton)_parentLayout.findViewById(R.id.nest_entry_login_bt_cancel);
		// Cancel shows only its bitmap, with no label.
		cancelButt.SetContent(_cancelButtonBitmap, "");
		cancelButt.SetBackgroundTopMargin(5);
		cancelButt.SetTextColor(Color.WHITE);
		cancelButt.setOnClickListener
		(
			new View.OnClickListener()
			{
				public void onClick(View v)
				{
					NestDebug.Log("LoginLayoutController => cancelButt::onClick");
					Show(false);
					
					// The smart-login panel is also made clickable again, since it may have been
					// locked when this panel was opened from it.
					if(_isStart==true)
					{
						_smartLoginLayoutController.Show(true);
						_smartLoginLayoutController.SetClickAble(true);
					}
					else
					{
						_loginStartLayoutController.Show(true);
					}
					HideSoftKeyboard();	
				}
			}
		);
		
		_layout.setVisibility(View.GONE);
		
		SetText ();
	}
	
	@Override
	public void Clear()
	{
		_idEditText.setText("");
		_pwdEditText.setText("");
	}
	
	/**
	 * Unlike the forget panel, this toggles all three buttons, cancel included, and changes only
	 * the fields' enabled state, not their focusability.
	 */
	public void SetClickAble(boolean isClick )
	{
		loginButt.SetClickAble(isClick);
		forgotPwdButt.SetClickAble(isClick);
		cancelButt.SetClickAble(isClick);
		_idEditText.setEnabled(isClick);
		_pwdEditText.setEnabled(isClick);
	}
	
	@Override
	public void InitData()
	{
		NestDebug.Log("EntryLayoutController => InitData");
	}
	
	@Override
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID)
	{
		NestDebug.Log("LoginLayoutController update => " + eventType.toString());
		
		// The loading events are handled without comparing requestID, so they show or hide the
		// spinner whichever request raised them.
		if(eventType.toString().equals("ET_OnStartLoginProcess") ) 	StartLoading ();
		else if(eventType.toString().equals("ET_OnEndLoadingProcess") ) EndLoading ();
		else if(eventType.toString().equals("ET_OnLogin")) 		
		{
			// A successful login hides the panel and the keyboard. It leaves the controls disabled
			// and _loginPending as they are.
			Show (false);
			HideSoftKeyboard();
		} else if(eventType.toString().equals ("ET_OnWrongResponseCode") ){
			if( _requestID == requestID ) {
				_loginPending=false;
				SetClickAble (true);
				EndLoading ();
			}
		}
	}
		
	@Override
	public void Destroy()
	{
		super.Destroy();
		
		_signUpLayoutController = null;
		_loginStartLayoutController = null;
		_smartLoginLayoutController= null;
		_forgetLayoutController = null;
		loginButt.setOnClickListener(null);
		forgotPwdButt.setOnClickListener(null);
		cancelButt.setOnClickListener(null);
		// All three bitmaps are recycled, so the buttons cannot be shown again after Destroy.
		_yellowButtonBitmap.recycle();
		_greenButtonBitmap.recycle();
		_cancelButtonBitmap.recycle();
		_parentLayout = null;
	}
	
	@Override
	protected void OnShow(boolean show)
	{
	}
	
	private void HideSoftKeyboard()
	{
		InputMethodManager imm = (InputMethodManager)_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		imm.hideSoftInputFromWindow(_idEditText.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(_pwdEditText.getWindowToken(), 0);
	}
	
	public void Alert (String msg, String button)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder (_activity);
		alert.setMessage (msg);
		alert.setPositiveButton (button, new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{
				// This only dismisses the dialog; the loading state and clickability are left
				// unchanged.
				dialog.dismiss();     //닫기
			}
		});
		
		alert.show(); 
	}
	
	protected void StartLoading()
    {
    	if( _loadingIndicator != null )
    		_loadingIndicator.setVisibility(View.VISIBLE);
    }
    
    protected void EndLoading()
    {
    	if( _loadingIndicator != null )
    		_loadingIndicator.setVisibility(View.GONE );
    }
    protected void AddLoadingIndicator ()
    {
    	_loadingIndicator = new ProgressBar (_layout.getContext());
    	int px = JCustomFunction.GetPixel(50);
    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams (px, px);
    	lp.addRule(RelativeLayout.CENTER_VERTICAL);
    	lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	
    	_loadingIndicator.setLayoutParams(lp);
    	_loadingIndicator.setVisibility(View.GONE);
    	
    	_layout.addView(_loadingIndicator);
    	
    }
    
    private boolean checkFormValid(String text)
    {
    	boolean result = Pattern.matches("[a-zA-Z0-9]{1,100}", text);
        // The regex needs 1 to 100 ASCII letters or digits. "abc123" passes, while "abc-123" or an
        // empty field gets the "idchar_invalid" alert.
        return (text.length() > 0 && result);
    }
    protected void SetText ()
    {
    	TextView loginTitle = (TextView)_parentLayout.findViewById(R.id.nest_entry_login_temp_text1);
    	loginTitle.setText(JCustomFunction.JGetString("ui_entry_logintitle_text"));
    }
    
}
