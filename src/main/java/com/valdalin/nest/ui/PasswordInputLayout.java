/*
 * A change-password form with old, new and confirm input bars and OK and Cancel buttons. OK checks
 * the new password's length against JData limits and its match with the confirm field. It then
 * sends JRequestProcedure.ChangePassword, stores the returned request ID and disables all three
 * fields. Update later receives server events and acts only on one whose request ID equals the
 * pending one. It re-enables the fields, hides the form on success, and clears the ID so OK works
 * again. Initialize resets labels and whether the old-password bar shows.
 */
package com.valdalin.nest.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;

/************************************************************
 * 
 * PasswordInputLayout. Password control layout.
 * 
 ************************************************************/ 
public class PasswordInputLayout extends RelativeLayout
{
	/**
	 * One decoded bitmap is the background of both the OK and the Cancel button.
	 */
	private Bitmap _bitmap;
	
	// change password input.
	public PasswordInputLayout(Context context)
	{
		super(context);
		SetResource(context);
	}
	
	// change password input.
	public PasswordInputLayout(Context context, AttributeSet atts)
	{
		super(context, atts);
		SetResource(context);
	}
	
	/**
	 * Re-enables all three bars but leaves _requestID alone, so a request still pending keeps OK
	 * inert until its response arrives. INVISIBLE keeps the old-password bar's space when it is
	 * hidden.
	 */
	public void Initialize(boolean includeOldPwd)
	{
		if(!includeOldPwd)
		{
			_oldPwdInput.setVisibility(INVISIBLE);
		}
		else
		{
			_oldPwdInput.setVisibility(VISIBLE);
		}
		_oldPwdInput.SetContent(JCustomFunction.JGetString("ui_chgpwd_oldpwd"), "");
		_newPwdInput.SetContent(JCustomFunction.JGetString("ui_chgpwd_pwd"), "");
		_confirmNewPwdInput.SetContent(JCustomFunction.JGetString("ui_chgpwd_confirm"), "");
		_confirmNewPwdInput._editText.setHint(JCustomFunction.JGetString("ui_hint_pwdconfirm"));
		
		_oldPwdInput.SetEnable(true);
		_newPwdInput.SetEnable(true);
		_confirmNewPwdInput.SetEnable(true);
	}
	
	public void Destroy()
	{
		// Both buttons still hold this bitmap, so this may only run once the form is no longer
		// drawn, and only once.
		_bitmap.recycle();
		_bitmap = null;
	}
	
	public void Update(JTypes.EventType event, String[] stringContainer, Activity activity, long requestID)
	{
		// Each branch requires a matching ID, so responses to other requests are ignored. So is a
		// repeat of a response already handled, because the ID is reset after the first one.
		if(event == JTypes.EventType.ET_OnChangedPwd && _requestID == requestID)
		{
			// View changes are posted to the UI thread. _requestID is cleared at once on the
			// calling thread, so an OK press can be accepted before this runnable runs.
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// On success the form hides and closes the keyboard, and the fields are
					// re-enabled so the form is usable the next time it is shown.
					setVisibility(GONE);
					HideSoftKeyboard();
					_oldPwdInput.SetEnable(true);
					_newPwdInput.SetEnable(true);
					_confirmNewPwdInput.SetEnable(true);
				}
			});
			_requestID = JTypes.INVALID_REQUEST_ID;
		}
		else if((event == JTypes.EventType.ET_OnChangedPwdSameOld || 
				 event == JTypes.EventType.ET_OnChangedPwdWrongOld) && _requestID == requestID)
		{
			// For same-as-old and wrong-old results the form stays visible and only the fields are
			// unlocked, so the user can correct the input.
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					_oldPwdInput.SetEnable(true);
					_newPwdInput.SetEnable(true);
					_confirmNewPwdInput.SetEnable(true);
				}
			});
			_requestID = JTypes.INVALID_REQUEST_ID;
		}
		else if(event == JTypes.EventType.ET_OnWrongResponseCode && _requestID == requestID)
		{
			// A wrong response code is treated like a rejected password: the fields unlock and the
			// form stays open.
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					_oldPwdInput.SetEnable(true);
					_newPwdInput.SetEnable(true);
					_confirmNewPwdInput.SetEnable(true);
				}
			});
			_requestID = JTypes.INVALID_REQUEST_ID;			
		}
	}
	
	/********************************************************************************************
	 * private functions.
	 ********************************************************************************************
	 ********************************************************************************************/
	// set resources.
	private void SetResource(Context context)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null root, so the layout's root params are ignored when addView attaches
		// it.
		ViewGroup singleLayout = (ViewGroup) inflater.inflate(R.layout.nest_pwdinputlayout, null);
		
		_oldPwdInput = (InputBarLayout) singleLayout.findViewById(R.id.nest_pwdinputlayout_ibl_old);
		_newPwdInput = (InputBarLayout) singleLayout.findViewById(R.id.nest_pwdinputlayout_ibl_new);
		_confirmNewPwdInput = (InputBarLayout) singleLayout.findViewById(R.id.nest_pwdinputlayout_ibl_newconfirm);
		// Each bar is switched to password mode once, at construction, before Initialize sets its
		// labels.
		_oldPwdInput.SetPassword();
		_newPwdInput.SetPassword();
		_confirmNewPwdInput.SetPassword();
		
		_okImageButton = (OverwrappedImageButton)singleLayout.findViewById(R.id.nest_pwdinputlayout_oib_ok);
		_cancelImageButton = (OverwrappedImageButton)singleLayout.findViewById(R.id.nest_pwdinputlayout_oib_cancel);
		
		_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.login_signup_btn);
		// Both buttons get the same bitmap and differ only in caption.
		_okImageButton.SetContent(_bitmap, JCustomFunction.JGetString("ui_ok_button"));
		_cancelImageButton.SetContent(_bitmap, JCustomFunction.JGetString("ui_entry_cancel_button"));
		
		_okImageButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// While a request is pending, OK does nothing at all, with no message.
				if(_requestID == JTypes.INVALID_REQUEST_ID)
				{
					// Only the new password's length is checked. With limits of 6 and 12, "abc"
					// (3) is rejected and "abcdefgh" (8) passes. The old password is sent
					// unchecked.
					if(_newPwdInput._editText.getText().toString().length() < JData.GetMinPwdLength() || 
					   _newPwdInput._editText.getText().toString().length() > JData.GetMaxPwdLength())
					{
						String msg = String.format(JCustomFunction.JGetString("pwd_range"),
							   JData.GetMinPwdLength(), JData.GetMaxPwdLength());
						JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, msg, JTypes.OK_STRING, null, null);
					}
					else if(_newPwdInput._editText.getText().toString().
							compareTo(_confirmNewPwdInput._editText.getText().toString()) != 0)
					{
						// A non-zero compareTo means any difference, even in case. The message
						// string receives the same min and max arguments as the range message.
						String msg = String.format(JCustomFunction.JGetString("pwd_incorrect"),
							   JData.GetMinPwdLength(), JData.GetMaxPwdLength());
						JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, msg, JTypes.OK_STRING, null, null);
					}
					else
					{
						// The request ID is stored before the fields lock. Locking keeps the
						// values sent from being edited while the reply is awaited.
						_requestID = JRequestProcedure.ChangePassword(_oldPwdInput._editText.getText().toString(),
																	  _newPwdInput._editText.getText().toString());
						_oldPwdInput.SetEnable(false);
						_newPwdInput.SetEnable(false);
						_confirmNewPwdInput.SetEnable(false);
					}
				}
			}
		});
		
		_cancelImageButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Cancel hides the form but keeps _requestID, so a late response still reaches
				// Update and unlocks the fields.
				setVisibility(GONE);				
				HideSoftKeyboard();
			}
		});
		
		addView(singleLayout);
	}
	
	private void HideSoftKeyboard()
	{
		// Each bar hides the keyboard for itself, whichever one had focus.
		_oldPwdInput.HideSoftKeyboard();
		_newPwdInput.HideSoftKeyboard();
		_confirmNewPwdInput.HideSoftKeyboard();
	}

	/********************************************************************************************
	 * member variables
	 ********************************************************************************************
	 ********************************************************************************************/
	private OverwrappedImageButton _okImageButton;
	private OverwrappedImageButton _cancelImageButton;
	
	private InputBarLayout _oldPwdInput;
	private InputBarLayout _newPwdInput;
	private InputBarLayout _confirmNewPwdInput;
	
	/**
	 * INVALID_REQUEST_ID means no change-password request is in flight.
	 */
	private long _requestID = JTypes.INVALID_REQUEST_ID;
}
