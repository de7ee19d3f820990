/*
 * Runs the forgot-password panel of the entry screen. It checks the typed ID and email, sends a
 * password-reset request, and hides its controls while it waits. It then handles the reply through
 * Update, and on success it hands control back to the login panel. Create needs _parentLayout to
 * be set first, because it looks up every view through it. The login panel flips the two panels'
 * visibility and clickability between them.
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
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.LayoutController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.utility.NestDebug;

import java.util.regex.Pattern;

public class ForgetLayoutController extends LayoutController
{
	public ViewGroup _parentLayout;
	public LoginLayoutController _loginLayoutController;
	public SmartLoginLayoutController _smartLoginLayoutController;
	
	protected ProgressBar _loadingIndicator;	
	
	private EditText _idEditText;
	private EditText _emailEditText;
		
	/**
	 * Both buttons are drawn with the one bitmap decoded in the constructor.
	 */
	private OverwrappedImageButton forgetButt;
	private OverwrappedImageButton cancelButt;
	
	/**
	 * Holds the ID returned by the last reset request, so that an ET_OnWrongResponseCode event for
	 * some other request is ignored.
	 */
	private long _requestID;
		
	private Bitmap _greenButtonBitmap;
	
	
	public ForgetLayoutController(Activity activity)
	{
		super(activity);
		
		// Decoded once here and shared by both buttons; Destroy recycles it, so Create must not
		// run again after Destroy.
		_greenButtonBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.forgot_password_btn);
	}
	
	@Override
	public void finalize() throws Throwable
	{
		NestDebug.Log("ForgetLayoutController finalize!!!");
	}
	
	@Override
	public void Create()
	{
		NestDebug.Log("LoginLayoutController=> Create");
		
		// _layout must be assigned before AddLoadingIndicator, which takes its context from
		// _layout and adds the spinner to it.
		_layout = (ViewGroup)_parentLayout.findViewById(R.id.nest_entry_forget_id_layout);
		AddLoadingIndicator();
		
		_idEditText = (EditText)_parentLayout.findViewById(R.id.nest_entry_forget_id_layout_id_text);
		_emailEditText	= (EditText)_parentLayout.findViewById(R.id.nest_entry_forget_id_layout_email_text);
		
		forgetButt = (OverwrappedImageButton)_parentLayout.findViewById(R.id.nest_entry_forget_id_layout_button_send_email);
		forgetButt.SetContent(_greenButtonBitmap, JCustomFunction.JGetString("ui_entry_sendemail_button"));
		forgetButt.SetTextColor(Color.WHITE);
		forgetButt.SetBackgroundTopMargin(3);
		forgetButt.setOnClickListener
		(
			new View.OnClickListener()
			{
				public void onClick(View v){
					NestDebug.Log("LoginLayoutController=> loginButt::onClick");

					// The checks run in a fixed order: ID characters, then email shape, then ID
					// length. For example, a 150-character alphanumeric ID fails the regex's
					// 100-character cap, so it gets "idchar_invalid" and never reaches the
					// "id_range" message.
					if( !checkFormValid( _idEditText.getText().toString() ) ) {
						Alert(JCustomFunction.JGetString("idchar_invalid"), JTypes.OK_STRING);
					} else if( !(_emailEditText.getText().toString().indexOf(".") > -1 && _emailEditText.getText().toString().indexOf("@") > -1)) {
						Alert(JCustomFunction.JGetString("email_invalid"), JTypes.OK_STRING);
					} else if( _idEditText.getText().toString().length() >= JData.GetMinIDLength() && _idEditText.getText().toString().length() <= JData.GetMaxIDLength() ){
						_requestID = JRequestProcedure.EcertPassword( _idEditText.getText().toString(), _emailEditText.getText().toString() );
						// Fields and the send button stay disabled until Update sees the reply.
						// The cancel button is not touched, so the user can still leave.
						SetClickAble (false);
						StartLoading();
					} else {
						Alert(String.format(JCustomFunction.JGetString("id_range"), JData.GetMinIDLength(), JData.GetMaxIDLength()), JTypes.OK_STRING);
					}
				}
			}
		);
		
		cancelButt = (OverwrappedImageButton)_parentLayout.findViewById(R.id.nest_entry_forget_id_layout_button_cancel);
		cancelButt.SetContent(_greenButtonBitmap, JCustomFunction.JGetString("ui_entry_cancel_button"));
		cancelButt.SetTextColor(Color.WHITE);
		cancelButt.SetBackgroundTopMargin(3);
		cancelButt.setOnClickListener
		(
			new View.OnClickListener()
			{
				public void onClick(View v)
				{
					NestDebug.Log("LoginLayoutController => cancelButt::onClick");
					
					// Returns to the login panel and re-enables it, since the login panel disabled
					// its own controls when it opened this one.
					Show(false);
					_loginLayoutController.SetClickAble (true);
					_loginLayoutController.Show(true);
					HideSoftKeyboard();
				}
			}
		);
		
		// Starts hidden; the login panel's forgot-password button shows it.
		_layout.setVisibility(View.GONE);
		
		SetText ();
	}
	
	/**
	 * Toggles the fields' enabled state and their focusability, so a disabled field cannot keep or
	 * take focus. The cancel button is not included.
	 */
	public void SetClickAble(boolean isClick )
	{
		forgetButt.SetClickAble(isClick);
		_idEditText.setEnabled(isClick);
		_emailEditText.setEnabled(isClick);
		_idEditText.setFocusable(isClick);
		_emailEditText.setFocusable(isClick);
		_idEditText.setFocusableInTouchMode(isClick);
		_emailEditText.setFocusableInTouchMode(isClick);
	}
	
	@Override
	public void Clear()
	{
		_idEditText.setText("");
		_emailEditText.setText("");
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
		
		// Any ET_OnEcertPwd event is handled without checking requestID. It shows the
		// confirmation, then restores the login panel just as cancel does, and also re-enables
		// this panel for its next use.
		if(eventType.toString().equals ("ET_OnEcertPwd")) 
		{
			Alert(JCustomFunction.JGetString("pwdemail_sent"), JTypes.OK_STRING);
					
			EndLoading ();
			Show (false);
			SetClickAble (true);
			_loginLayoutController.SetClickAble (true);
			_loginLayoutController.Show(true);			
			HideSoftKeyboard();						
				
		} 
		else if(eventType.toString().equals ("ET_OnWrongResponseCode") )
		{
			// A failure only unlocks the form when it belongs to the request this panel sent; the
			// panel stays open so the user can retry.
			if( _requestID == requestID )
			{
				EndLoading ();
				SetClickAble (true);
			}
		}
	}
		
	@Override
	public void Destroy()
	{
		super.Destroy();
		
		forgetButt.setOnClickListener(null);
		cancelButt.setOnClickListener(null);
		_loginLayoutController = null;
		_smartLoginLayoutController = null;
		_parentLayout = null;
		// Recycled last, after listeners and references are released; the buttons can no longer
		// draw it.
		_greenButtonBitmap.recycle();
	}
	
	@Override
	protected void OnShow(boolean show)
	{
	}
	
	private void HideSoftKeyboard()
	{
		InputMethodManager imm = (InputMethodManager)_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		imm.hideSoftInputFromWindow(_idEditText.getWindowToken(), 0);
	}
	
	/**
	 * Unlike the login panel's alert, pressing OK also hides the spinner, so closing any message
	 * from this panel ends the loading state.
	 */
	public void Alert (String msg, String button)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder (_activity);
		alert.setMessage (msg);
		alert.setPositiveButton (button, new AlertDialog.OnClickListener ()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				EndLoading ();
			}
		});
		
		alert.show(); 
	}
	
    private boolean checkFormValid(String text)
    {
    	boolean result = Pattern.matches("[a-zA-Z0-9]{1,100}", text);
        // The regex already needs at least one character, so an empty string fails either way. IDs
        // with '_' or non-ASCII letters, such as "user_1", are rejected.
        return (text.length() > 0 && result);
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
    
    /**
     * @brief 로딩 인디케이터를 추가하고, 보이지 않도록 한다.
     */
    protected void AddLoadingIndicator ()
    {
    	_loadingIndicator = new ProgressBar (_layout.getContext());
    	// 50 is passed through GetPixel to get the size of the square spinner, which is centred in
    	// the RelativeLayout.
    	int px = JCustomFunction.GetPixel(50);
    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams (px, px);
    	lp.addRule(RelativeLayout.CENTER_VERTICAL);
    	lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	
    	_loadingIndicator.setLayoutParams(lp);
    	_loadingIndicator.setVisibility(View.GONE);
    	
    	_layout.addView(_loadingIndicator);
    	
    }
    
    protected void SetText ()
    {
    	TextView id = (TextView)_parentLayout.findViewById(R.id.nest_entry_forget_id_layout_id_tv);
    	TextView email = (TextView)_parentLayout.findViewById(R.id.nest_entry_forget_id_layout_email_tv);

    	id.setText(JCustomFunction.JGetString("ui_entry_id_label"));
    	email.setText(JCustomFunction.JGetString("ui_entry_email_label"));
    	
    	
    }
}
