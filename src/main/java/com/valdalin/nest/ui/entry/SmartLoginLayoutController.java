/*
 * Drives a sign-up form: it checks the entered ID, password and email on the device, then chains
 * server requests and confirmation dialogs until a join request is sent. A tap on the agree button
 * starts the chain with an ID check. Update receives each server event and does one of three
 * things: it sends the email check, opens three dialogs in a row that end in
 * JRequestProcedure.Join, or unlocks the form again with an alert. _agreeFlag and SetClickAble
 * together keep the form locked while a request is pending. _parentLayout must be assigned before
 * Create, because every view is looked up through it.
 */
package com.valdalin.nest.ui.entry;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.valdalin.nest.JNestManager;
import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.ui.LayoutController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.utility.NestDebug;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Pattern;

public class SmartLoginLayoutController extends LayoutController {
	private EditText _idText;
	private EditText _emailText;
	private EditText _passwordText;
	public NewIdLayoutController _newIdLayoutController;
	protected ProgressBar _loadingIndicator;
	public ViewGroup _parentLayout;
	OverwrappedImageButton agreeButt;
	OverwrappedImageButton privacyButt;
	OverwrappedImageButton termsButt;
	OverwrappedImageButton cancelButt;
	public LoginLayoutController _loginLayoutController;
	/**
	 * Set once the local checks pass, and cleared on each failure or decline path; while it is
	 * true, further agree taps do nothing.
	 */
	private boolean _agreeFlag = false;
	/**
	 * Holds the ID returned by the latest CheckID, CheckEmail or Join call; Update compares it
	 * only for ET_OnWrongResponseCode.
	 */
	private long _requestID;
	/**
	 * The password field's own transformation, captured before masking is installed, so the focus
	 * listener can show the text while the field is edited.
	 */
	private TransformationMethod _oldTransformationMethod;
	private Bitmap _yellowButtonBitmap;
	private Bitmap _blueButtonBitmap;
	private Bitmap _greenButtonBitmap;
	private Bitmap _xButtonBitmap;
	
	
	public SmartLoginLayoutController(Activity activity) {
		super(activity);
		// All four bitmaps are decoded once here, Create hands three of them to buttons, and
		// Destroy recycles all four.
		_yellowButtonBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg_function);
		_blueButtonBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg_iagree);
		_greenButtonBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.btn_member);
		_xButtonBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.login_cancel_btn);
	}

	@Override
	public void finalize() throws Throwable {
		NestDebug.Log("SmartLoginLayoutController finalize!!!");
	}
	
	@Override
	public void Create() {
		NestDebug.Log("LoginLayoutController => Create");
		
		// _layout must be assigned here before AddLoadingIndicator adds the spinner into it.
		_layout = (ViewGroup)_parentLayout.findViewById(R.id.smart_login_layout);
		
		_idText = (EditText)_parentLayout.findViewById(R.id.smart_login_edit_id);
		_emailText = (EditText)_parentLayout.findViewById(R.id.smart_login_edit_email);
		_passwordText = (EditText)_parentLayout.findViewById(R.id.smart_login_edit_password);
		_oldTransformationMethod = _passwordText.getTransformationMethod();

		AddLoadingIndicator();
	
				
	    _passwordText.setTransformationMethod(new PasswordTransformationMethod());
	    
	    agreeButt = (OverwrappedImageButton)_parentLayout.findViewById(R.id.smart_login_agree_button);
	    agreeButt.SetContent(_blueButtonBitmap, JCustomFunction.JGetString("ui_entry_iagree_button"));
		agreeButt.SetBackgroundTopMargin(5);
		agreeButt.SetTextColor(Color.WHITE);
		agreeButt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks repeat taps while a check is in flight; the rules below stop at the first
				// one that fails, so only one alert appears.
				if (_agreeFlag == false)
				{
					// Example, if the ID limits were 4 and 12: "ab1" passes the character rule but
					// fails the range rule, and the alert is formatted with 4 and 12.
					if (_idText.getText().toString().length() < 1)
						Alert(JCustomFunction.JGetString("id_empty"), JTypes.OK_STRING);
					else if (!checkFormValid(_idText.getText().toString()))
						Alert(JCustomFunction.JGetString("idchar_invalid"), JTypes.OK_STRING);
					else if (_idText.getText().toString().length() < JData.GetMinIDLength() || _idText.getText().toString().length() > JData.GetMaxIDLength())
						Alert(String.format(JCustomFunction.JGetString("id_range"), JData.GetMinIDLength(), JData.GetMaxIDLength()), JTypes.OK_STRING);
					else if (_passwordText.getText().toString().length() < JData.GetMinPwdLength() ||_passwordText.getText().toString().length() > JData.GetMaxPwdLength())
						Alert(String.format(JCustomFunction.JGetString("pwd_range"), JData.GetMinPwdLength(), JData.GetMaxPwdLength()), JTypes.OK_STRING);
					else if (!(_emailText.getText().toString().indexOf(".") > -1 && _emailText.getText().toString().indexOf("@") > -1))
						Alert(JCustomFunction.JGetString("email_invalid"), JTypes.OK_STRING);
					else {
						_agreeFlag = true;		
						StartLoading();	
						// Starts the server chain; the reply arrives later in Update as an event,
						// not as a return value.
						_requestID = JRequestProcedure.CheckID(_idText.getText().toString());
						// Locks every input and button until an Update branch or a dialog choice
						// unlocks them.
						SetClickAble(false);

					}
				}
			}
		});
		
		privacyButt = (OverwrappedImageButton)_parentLayout.findViewById(R.id.smart_login_privacy_policy_button);
		privacyButt.SetContent(_yellowButtonBitmap, JCustomFunction.JGetString("ui_entry_privacypolicy_button"));
		privacyButt.SetBackgroundTopMargin(5);
		privacyButt.SetTextColor(Color.WHITE);
		privacyButt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// WebActivity reads the "type" extra to choose which page to load.
				Intent intent = new Intent(JCustomFunction._superActivity, WebActivity.class);
				intent.putExtra("type", WebActivity.PRIVACY_TYPE);
				_activity.startActivity(intent);
			}
		});
		
		termsButt = (OverwrappedImageButton)_parentLayout.findViewById(R.id.smart_login_terms_conditions_button);
		termsButt.SetContent(_yellowButtonBitmap, JCustomFunction.JGetString("ui_entry_termsncondition_button"));
		termsButt.SetBackgroundTopMargin(5);
		termsButt.SetTextColor(Color.WHITE);
		termsButt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(JCustomFunction._superActivity, WebActivity.class);
				intent.putExtra("type", WebActivity.TERMS_TYPE);
				_activity.startActivity(intent);
			}
		});
		
		cancelButt = (OverwrappedImageButton)_parentLayout.findViewById(R.id.smart_login_bt_cancel);
		cancelButt.SetContent(_xButtonBitmap, null);
		cancelButt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Hides the form first, then reports the cancellation to JNestManager as the
				// enum's ordinal.
				Show(false);
				JNestManager.OnEvent(JTypes.EventType.ET_OnLoginCancelled.ordinal());
			}
		});

		// Show the password while editing, mask it again when focus leaves
		_passwordText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					_passwordText.setTransformationMethod(_oldTransformationMethod);
				}
				else {
				    _passwordText.setTransformationMethod(new PasswordTransformationMethod());
				}				
			}
		});
		
		_passwordText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Masks the password on the keyboard's Done action or on an Enter key press; event
				// can be null for IME actions, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					 _passwordText.setTransformationMethod(new PasswordTransformationMethod());
				}		
				
				// Returning false lets the editor's default action still run.
				return false;
			}
		});
	    
		// The form starts hidden; SetText then fills in labels and hints built from the JData
		// length limits.
		Show(false);
		SetText();
	}
	
	@Override
	public void Clear() {
		// Only the ID field is cleared; the email and password keep their text.
		_idText.setText("");			
	}

	@Override
	protected void OnShow(boolean show) {
	}
	
	/**
	 * Focusability is toggled along with enabled state, so a locked field can't regain focus or
	 * raise the keyboard by touch.
	 */
	public void SetClickAble(boolean isClick) {
		agreeButt.SetClickAble(isClick);
		privacyButt.SetClickAble(isClick);
		termsButt.SetClickAble(isClick);
		cancelButt.SetClickAble(isClick);
		_idText.setEnabled(isClick);
		_emailText.setEnabled(isClick);
		_passwordText.setEnabled(isClick);
		
		_idText.setFocusable(isClick);
		_emailText.setFocusable(isClick);
		_passwordText.setFocusable(isClick);

		_idText.setFocusableInTouchMode(isClick);
		_emailText.setFocusableInTouchMode(isClick);
		_passwordText.setFocusableInTouchMode(isClick);
	}
	
	public void SetIdText(String idText) {
		_idText.setText(idText);
	}
	
	
	@Override
	public void InitData() {
		NestDebug.Log("EntryLayoutController => InitData");
	}

	@Override
	public void Update(EventType eventType, String[] paramContainer, long requestID) {

		// Events are matched by enum name. Only ET_OnWrongResponseCode is filtered by requestID;
		// every other branch reacts to any matching event.
		NestDebug.Log("SignUpLayoutController update => " + eventType.toString());
		
		// ID already taken: the form stays locked, and the first three params go to
		// _newIdLayoutController, which is shown on top, so paramContainer needs at least three
		// entries.
		if (eventType.toString().equals("ET_OnJoinDuplicatedID")) {
			_agreeFlag = false;
			SetClickAble(false);
			EndLoading();
			_newIdLayoutController.SetIdString(paramContainer[0], paramContainer[1], paramContainer[2]);
			_newIdLayoutController.Show(true);
		}
		else if (eventType.toString().equals("ET_OnJoinDuplicatedEMail"))
		{
			// Email already taken: the form is unlocked so the email can be edited and
			// resubmitted.
			_agreeFlag = false;
			Alert(JCustomFunction.JGetString("email_inuse"), JTypes.OK_STRING);
			SetClickAble(true);
			EndLoading();
		}
		
		else if (eventType.toString().equals("ET_OnLogin") || eventType.toString().equals("ET_OnJoin")) {
			// Login or join finished: the spinner, the form and the keyboard are all hidden;
			// _agreeFlag stays as it was.
			EndLoading();
			Show(false);
			
			HideSoftKeyboard();
		}
		
		else if (eventType.toString().equals("ET_OnJoinIDOK"))
			_requestID = JRequestProcedure.CheckEmail(_emailText.getText().toString());
		else if (eventType.toString().equals("ET_OnJoinEMailOK")) {
			EndLoading();
			isConfirmAlert();
		}
		else if (eventType.toString().equals("ET_OnWrongResponseCode") && _requestID == requestID) {
			// The requestID match ties the error to this form's latest request before the form is
			// unlocked.
			_agreeFlag = false;
			SetClickAble(true);
			EndLoading();
		}
		//ET_OnJoinInvalidLetters
		else if (eventType.toString().equals("ET_OnJoinInvalidLetters"))
		{
			Alert(JCustomFunction.JGetString("idchar_invalid"), JTypes.OK_STRING);
			_agreeFlag = false;
			SetClickAble(true);
			EndLoading();
		}
		//ET_OnJoinInvalidLetterCount
		else if (eventType.toString().equals("ET_OnJoinInvalidLetterCount"))
		{
			Alert(String.format(JCustomFunction.JGetString("id_range"), JData.GetMinIDLength(), JData.GetMaxIDLength()), JTypes.OK_STRING);
			_agreeFlag = false;
			SetClickAble(true);
			EndLoading();
		}
	}

	/**
	 * First of three non-cancelable dialogs; it shows ID, password and email through a format
	 * string with three placeholders. The positive button carries the NO label and unlocks the
	 * form, while YES moves on to isAdultAlert.
	 */
	public void isConfirmAlert() {
		AlertDialog.Builder alert = new AlertDialog.Builder(_activity);
		alert.setTitle(JTypes.NEST_NAME);
		alert.setMessage(String.format(JCustomFunction.JGetString("ui_accountinfo_msg"), _idText.getText().toString(), _passwordText.getText().toString(), _emailText.getText().toString()));
		alert.setCancelable(false);
		
		alert.setPositiveButton(JTypes.NO_STRING, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				_agreeFlag = false;
				SetClickAble(true);
				EndLoading();
				dialog.dismiss();
			}
		});
		
		alert.setNegativeButton(JTypes.YES_STRING, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isAdultAlert();
			}
		});
		alert.show();
	}

	/**
	 * Second dialog, with the same NO and YES layout; NO unlocks the form and YES leads to
	 * checkEmail.
	 */
	public void isAdultAlert() {
		AlertDialog.Builder alert = new AlertDialog.Builder(_activity);
		alert.setTitle(JTypes.NEST_NAME);
		alert.setMessage(JCustomFunction.JGetString("msg_beforesmartcreation"));
		alert.setCancelable(false);
		
		alert.setPositiveButton(JTypes.NO_STRING, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				_agreeFlag = false;
				SetClickAble(true);
				EndLoading();
				dialog.dismiss();
			}
		});
		
		alert.setNegativeButton(JTypes.YES_STRING, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				checkEmail();
			}
		});
		alert.show();
	}
	
	/**
	 * Last dialog; its only button sends the join request and turns the spinner back on, and the
	 * form stays locked until an Update branch reacts.
	 */
	public void checkEmail() {
		AlertDialog.Builder alert = new AlertDialog.Builder(_activity);
		alert.setTitle(JTypes.NEST_NAME);
		alert.setMessage(JCustomFunction.JGetString("veriemail_sent"));
		alert.setCancelable(false);
		
		alert.setPositiveButton(JTypes.OK_STRING, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Passes the ID, password and email, with empty strings, null and 0 for every
				// other argument.
				_requestID = JRequestProcedure.Join(_idText.getText().toString(), _passwordText.getText().toString(), "", "", "", "", "", "", _emailText.getText().toString(), "", null, 0);		
				StartLoading();
			}
		});
		alert.show();
	}
	
	/**
	 * Writes a single space into a file in the app's private storage, replacing any earlier
	 * content; an IOException is logged and not rethrown.
	 */
	public void newStartFileCreate(Context context) {
		try {
			FileOutputStream fos = context.openFileOutput("new_start_flag.dat", Context.MODE_PRIVATE);
			
			String flagContent = " ";  
	        
	        fos.write(flagContent.getBytes());
	        fos.close();
	        
	        NestDebug.Log("newStartFlagFileIsExist => created");
		} catch(IOException e) {
			NestDebug.Log("newStartFlagFileIsExist => fail created");
	    }
	}
	
	@Override
	public void Destroy() {
		super.Destroy();
		_parentLayout = null;
		_loginLayoutController = null;
		_newIdLayoutController = null;
		agreeButt.setOnClickListener(null);
		privacyButt.setOnClickListener(null);
		termsButt.setOnClickListener(null);
		_greenButtonBitmap.recycle();
		_yellowButtonBitmap.recycle();
		_blueButtonBitmap.recycle();
		_xButtonBitmap.recycle();
	}
	
	private void HideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) _activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any view in the window supplies a usable token; the ID field's is used here.
		imm.hideSoftInputFromWindow(_idText.getWindowToken(), 0);
	}

	/**
	 * Plain message dialog with one dismiss button; unlike the confirmation dialogs it is left
	 * cancelable.
	 */
	public void Alert(String msg, String button) {
		AlertDialog.Builder alert = new AlertDialog.Builder(_activity);
		alert.setMessage(msg);
		alert.setPositiveButton(button, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alert.show();
	}
	
	private boolean checkFormValid(String id)
    {
        // Pattern.matches needs the whole string to be 1 to 100 ASCII letters or digits, so
        // "abc_1" or a 101-character ID fails.
        boolean result = Pattern.matches("[a-zA-Z0-9]{1,100}", id);
        return ((id.length() > 0) && result);
    }
	
	protected void StartLoading() {
		// The null check covers calls made before Create has added the indicator.
		if (_loadingIndicator != null)
			_loadingIndicator.setVisibility(View.VISIBLE);
	}
	
	protected void EndLoading() {
		if (_loadingIndicator != null)
			_loadingIndicator.setVisibility(View.GONE);
	}
	
	protected void AddLoadingIndicator() {
		_loadingIndicator = new ProgressBar(_layout.getContext());
		// 50 is converted through GetPixel; the centring rules take effect only if _layout is a
		// RelativeLayout.
		int px = JCustomFunction.GetPixel(50);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(px, px);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		_loadingIndicator.setLayoutParams(lp);
		_loadingIndicator.setVisibility(View.GONE);

		_layout.addView(_loadingIndicator);
	}
	
	protected void SetText() {
		TextView signupMsg = (TextView)_parentLayout.findViewById(R.id.smart_login_aplication_text);
		TextView gamernameMsg = (TextView)_parentLayout.findViewById(R.id.smart_login_center_up_text);
		TextView passwordMsg = (TextView)_parentLayout.findViewById(R.id.smart_login_center_up_text2);
		TextView emailMsg = (TextView)_parentLayout.findViewById(R.id.smart_login_center_up_text3);
		
		signupMsg.setText(JCustomFunction.JGetString("ui_entry_msg_signup"));
		gamernameMsg.setText(JCustomFunction.JGetString("ui_entry_msg_entergamename"));
		emailMsg.setText(JCustomFunction.JGetString("ui_entry_msg_enteremail"));
		passwordMsg.setText(JCustomFunction.JGetString("ui_entry_password_text"));
		
		// The ID hint reuses the pwd_range_box format, filled with the ID limits instead of the
		// password limits.
		_idText.setHint(String.format(JCustomFunction.JGetString("pwd_range_box"), JData.GetMinIDLength(), JData.GetMaxIDLength()));
		_emailText.setHint(JCustomFunction.JGetString("reqmsg_email"));
		_passwordText.setHint(String.format(JCustomFunction.JGetString("pwd_range_box"), JData.GetMinPwdLength(), JData.GetMaxPwdLength()));
	}
	
}
