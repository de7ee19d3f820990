/*
 * Runs the last sign-up screen, where the user enters a first and last name, an optional greeting
 * and a picture, then agrees to the terms. The caller assigns _parentLayout and the two sibling
 * controllers and passes the account strings through SetStrings. It then calls Create, which binds
 * the views, wires the buttons and starts the screen hidden. Agreeing checks both names, locks
 * input and shows a confirmation dialog whose OK sends a join request with JRequestProcedure.Join
 * and keeps its request id. Update reacts to events: a join or login result hides this screen and
 * the login screen, and a wrong-response event for the stored id unlocks input so the user can
 * retry.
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
import android.provider.MediaStore;
import android.text.InputFilter;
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

import java.io.ByteArrayOutputStream;

public class AgreementLayoutController extends LayoutController
{
	/**
	 * Shown again when the back button is pressed, so it must be set before the screen is used.
	 */
	public SetGenderYearLayoutController _setGenderYearLayoutController;
	/**
	 * Hidden together with this screen once a login or join event arrives in Update.
	 */
	public LoginLayoutController _loginLayoutController;
	protected ProgressBar _loadingIndicator;
	/**
	 * Every view lookup in Create and SetText goes through this layout, so it must be assigned
	 * before Create; Destroy sets it to null.
	 */
	public ViewGroup _parentLayout;
	
	// edit text source
	private EditText _firstNameText;
	private EditText _lastNameText;
	private EditText _introduceText;
	
	// buttons
	OverwrappedImageButton agreeButt;
	OverwrappedImageButton backButt;
	OverwrappedImageButton privacyButt;
	OverwrappedImageButton termsButt;
	OverwrappedImageButton avatarButt;
	
	/**
	 * Id returned by Join; Update matches it against incoming error events so that only a failure
	 * of this screen's own request unlocks the input.
	 */
	private long _requestID;
	
	// background bitmap
	private Bitmap _greenButtonBitmap;
	private Bitmap _yellowButtonBitmap;
	private Bitmap _backButtonBitmap;
	private Bitmap _avatarButtonBitmap;

	public AgreementLayoutController(Activity activity)
	{
		super(activity);
		_greenButtonBitmap 	= BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg_function);
		_yellowButtonBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg_iagree);
		_backButtonBitmap 	= BitmapFactory.decodeResource(activity.getResources(), R.drawable.btn_back_normal);
		_avatarButtonBitmap = BitmapFactory.decodeResource(activity.getResources(), R.raw.avatar_default);
	}
	
	/**
	 * Filled by SetStrings and passed unchanged to Join; they stay null if SetStrings was not
	 * called first.
	 */
	private String _id ;
	private String _pwd;
	private String _email;
	private String _year ;
	private String _month;
	private String _day;
	private String _gender;
	
	public void SetStrings(String id, String pwd, String email, String year, String month, String day, String gender) {
		 _id = id;
		 _pwd = pwd;
		 _email = email;
		 _year = year;
		 _month = month;
		 _day = day;
		 _gender = gender;
	}
	
	@Override
	public void finalize() throws Throwable
	{
		NestDebug.Log("AgreementLayoutController finalize!!!");
	}
	
	/**
	 * Blocks a second join while one is pending: set when agree passes validation, cleared by NO
	 * in isAdultAlert or by a matching wrong-response event.
	 */
	private boolean _agreeFlag = false;
	@Override
	public void Create() 
	{
		NestDebug.Log("LoginLayoutController=> Create");
		// _layout has to be resolved before AddLoadingIndicator, which adds the progress bar into
		// it.
		_layout =  (ViewGroup) _parentLayout.findViewById(R.id.nest_entry_sign_up_agreement);
		
		AddLoadingIndicator();
		
		_firstNameText	= (EditText)_parentLayout.findViewById(R.id.nest_entry_sign_up_agreement_real_name_first);
		_lastNameText   = (EditText)_parentLayout.findViewById(R.id.nest_entry_sign_up_agreement_real_name_second);
		_introduceText  = (EditText)_parentLayout.findViewById(R.id.nest_entry_sign_up_agreement_introduce);
		_firstNameText.setHint(JCustomFunction.JGetString("ui_entry_hint_firstname"));
		_lastNameText.setHint(JCustomFunction.JGetString("ui_entry_hint_lastname"));
		_introduceText.setHint(JCustomFunction.JGetString("ui_msg_greetingdefault"));
		
		InputFilter[] filterArray = new InputFilter[1];
		// setFilters replaces the whole filter list, so this length cap is the only input filter
		// on the greeting field.
		filterArray[0] = new InputFilter.LengthFilter(JData.GetMaxGreetingLength());
		_introduceText.setFilters(filterArray);
		
		agreeButt = (OverwrappedImageButton)_parentLayout.findViewById(R.id.nest_entry_sign_up_agreement_agree_button);
		agreeButt.SetContent(_yellowButtonBitmap , JCustomFunction.JGetString("ui_entry_iagree_button"));
		agreeButt.SetBackgroundTopMargin(5);
		agreeButt.SetTextColor(Color.WHITE);
		agreeButt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// Taps while a request is pending are ignored.
				if (!_agreeFlag)
				{
					// Only emptiness is checked, so a name made of a single space passes.
					if ( _firstNameText.getText().toString().length() < 1 )
						Alert(JCustomFunction.JGetString("fn_empty"), JTypes.OK_STRING);
					else if ( _lastNameText.getText().toString().length() < 1 )
						Alert(JCustomFunction.JGetString("ln_empty"), JTypes.OK_STRING);
					else {
						_agreeFlag = true;
						// Input is locked before the dialog appears; checkEmail's dialog cannot be
						// cancelled, so the user's only way on is OK, which sends the join.
						SetClickAble(false);
						checkEmail();
						HideSoftKeyboard();
					}
				}
			}
		});
		
		backButt = (OverwrappedImageButton)_parentLayout.findViewById(R.id.nest_entry_sign_up_agreement_backbutton);
		backButt.SetContent(_backButtonBitmap, JCustomFunction.JGetString("ui_back_button"));
		backButt.SetBackgroundTopMargin(5);
		backButt.SetTextColor(Color.WHITE);
		backButt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Entered names are kept because Clear is not called, so returning to this screen
				// shows the earlier text.
				Show(false);
				_setGenderYearLayoutController.Show(true);
				
			}
		});
		
		privacyButt = (OverwrappedImageButton)_parentLayout.findViewById(R.id.nest_entry_sign_up_agreement_policy_button);
		privacyButt.SetContent(_greenButtonBitmap, JCustomFunction.JGetString("ui_entry_privacypolicy_button"));
		privacyButt.SetBackgroundTopMargin(5);
		privacyButt.SetTextColor(Color.WHITE);
		privacyButt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// The intent is built with JCustomFunction._superActivity as its context but
				// started from _activity.
				Intent webIntent = new Intent(JCustomFunction._superActivity, WebActivity.class);
				// The privacy and terms buttons differ only in the "type" extra.
				webIntent.putExtra("type", WebActivity.PRIVACY_TYPE);
				_activity.startActivity(webIntent);
			}
		});
		
		termsButt = (OverwrappedImageButton)_parentLayout.findViewById(R.id.nest_entry_sign_up_agreement_terms_condition_button);
		termsButt.SetContent(_greenButtonBitmap, JCustomFunction.JGetString("ui_entry_termsncondition_button"));
		termsButt.SetBackgroundTopMargin(5);
		termsButt.SetTextColor(Color.WHITE);
		termsButt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent webIntent = new Intent(JCustomFunction._superActivity, WebActivity.class);
				webIntent.putExtra("type", WebActivity.TERMS_TYPE);
				_activity.startActivity(webIntent);
			}
		});
		
		avatarButt = (OverwrappedImageButton)_parentLayout.findViewById(R.id.nest_entry_sign_up_agreement_picture);
		// An empty label leaves only the picture visible on the button.
		avatarButt.SetContent(_avatarButtonBitmap, "");
		avatarButt.SetBackgroundTopMargin(5);
		avatarButt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SetPictureGetMethod();
			}
		});
		
		// The screen starts hidden, so the caller has to show it explicitly.
		Show(false);
		SetText();
	}
	
	@Override
	public void Clear()
	{
		// Clears only the three text fields; the avatar and the strings from SetStrings are kept.
		_firstNameText.setText("");
		_lastNameText.setText("");
		_introduceText.setText("");
	}
	
	@Override
	protected void OnShow(boolean flag)
	{
	}
	
	/**
	 * Enabled state and both kinds of focusability change together, so a disabled field cannot
	 * take focus or keyboard input; avatarButt is not touched.
	 */
	public void SetClickAble(boolean flag)
	{
		agreeButt.SetClickAble(flag);
		backButt.SetClickAble(flag);
		privacyButt.SetClickAble(flag);
		termsButt.SetClickAble(flag);

		_firstNameText.setEnabled(flag);
		_lastNameText.setEnabled(flag);
		_introduceText.setEnabled(flag);
	
		_firstNameText.setFocusable(flag);
		_lastNameText.setFocusable(flag);
		_introduceText.setFocusable(flag);
	
		_firstNameText.setFocusableInTouchMode(flag);
		_lastNameText.setFocusableInTouchMode(flag);
		_introduceText.setFocusableInTouchMode(flag);	
		
	}
	
	/**
	 * Request codes for startActivityForResult; the picked or captured image is delivered to the
	 * activity's onActivityResult, not to this class.
	 */
	private static final int _CAMERA_PIC_REQUEST = 1337;  
	private static final int _GALLERY_PIC_REQUEST = 1338;
	public void SetPictureGetMethod()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(_activity);
		alert.setTitle(JTypes.NEST_NAME);
		alert.setMessage("Select Photo Source");
		alert.setCancelable(false);
		// Positive opens the gallery picker for any image type, neutral opens the camera, and
		// negative only closes the dialog.
		alert.setPositiveButton("Choose", 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		        photoPickerIntent.setType("image/*");
		        _activity.startActivityForResult(photoPickerIntent, _GALLERY_PIC_REQUEST);
			}
		});
		
		alert.setNeutralButton("Use the Camera",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
			    _activity.startActivityForResult(cameraIntent, _CAMERA_PIC_REQUEST);
			}
		});
		
		alert.setNegativeButton("Cancel", 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss();
			}
		});
		
		alert.show();
	}
	
	public void isAdultAlert()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(_activity);
		alert.setTitle(JTypes.NEST_NAME);
		alert.setMessage(JCustomFunction.JGetString("msg_beforesmartcreation"));
		alert.setCancelable(false);
		// The button roles are swapped: NO sits on the positive button and only clears _agreeFlag,
		// while YES on the negative button goes on to checkEmail.
		alert.setPositiveButton(JTypes.NO_STRING,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton)
			{
				_agreeFlag = false;
				dialog.dismiss();
			}
		});
		
		alert.setNegativeButton(JTypes.YES_STRING, 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton)
			{
				checkEmail();
			}
		});
		
		alert.show();
	}
	
	public void checkEmail()
	{
		// The only button is OK, and setCancelable(false) keeps back or an outside touch from
		// dismissing the dialog without sending the request.
		AlertDialog.Builder alert = new AlertDialog.Builder(_activity);
		alert.setTitle(JTypes.NEST_NAME);
		alert.setMessage(JCustomFunction.JGetString("veriemail_sent"));
		alert.setCancelable(false);
		alert.setPositiveButton(JTypes.OK_STRING,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton)
			{				
				byte[] byteData = null;
				// With no user image, Join gets null data and length 0; otherwise it gets the PNG
				// bytes and their count.
				Bitmap thumbnail = JCustomFunction.getUserImage();
				if(thumbnail == null)
				{
					NestDebug.Log("thumbnail is=>Null");
				}
				else
				{
					ByteArrayOutputStream bs = new ByteArrayOutputStream();                	
	                // PNG is lossless, so the quality value 100 has no effect on the output.
	                thumbnail.compress(Bitmap.CompressFormat.PNG, 100, bs);
	                byteData = bs.toByteArray();
				}
				
				_requestID =JRequestProcedure.Join(_id, _pwd, _year, _month, _day, _gender, _firstNameText.getText().toString(),
								_lastNameText.getText().toString(), _email, _introduceText.getText().toString(), thumbnail==null?null:byteData, thumbnail==null?0:byteData.length);
				// The spinner stays visible until Update receives a join, login or matching
				// wrong-response event.
				StartLoading();
			}
		});
		
		alert.show();
	}
	
	@Override
	public void InitData()
	{
		NestDebug.Log("EntryLayoutController=>InitData");
	}
	
	@Override
	public void Update(JTypes.EventType type, String[] paramContainer, long requestID)
	{
		NestDebug.Log("EntryLayoutController update =>" + type.toString());
		
		// Events are matched by the enum constant's name. The new avatar is applied through
		// runOnUiThread, so the button changes on the UI thread whatever thread calls Update.
		if (type.toString().equals("CET_OnUserImage"))
		{
			_avatarButtonBitmap = JCustomFunction.getUserImage();
			_activity.runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					avatarButt.SetContent(_avatarButtonBitmap , "");
				}
			});
		}
		
		// This branch does not check the request id, so any join or login result hides this screen
		// and the login screen.
		if (type.toString().equals("ET_OnLogin") || type.toString().equals("ET_OnJoin"))
		{
			EndLoading();
			Show(false);
			_loginLayoutController.Show(false);
			HideSoftKeyboard();
		}
			
		else if (type.toString().equals("ET_OnWrongResponseCode"))
		{
			// Example: if _requestID is 7 and the error carries id 9, nothing changes and the
			// screen stays locked with the spinner showing.
			if (_requestID == requestID)
			{
				_agreeFlag = false;
				SetClickAble(true);
				EndLoading();
			}
		}
	}
	
	@Override
	public void Destroy() 
	{
		// Listeners are detached and the bitmaps recycled after the base teardown; a recycled
		// bitmap can no longer be drawn, so the buttons must not be shown after this point.
		super.Destroy();
		
		_setGenderYearLayoutController = null;
		_loginLayoutController = null;
		
		_parentLayout = null;
		agreeButt.setOnClickListener(null);
		backButt.setOnClickListener(null);
		privacyButt.setOnClickListener(null);
		termsButt.setOnClickListener(null);
		avatarButt.setOnClickListener(null);
		
		_greenButtonBitmap.recycle();
		_yellowButtonBitmap.recycle();
		_backButtonBitmap.recycle();
		_avatarButtonBitmap.recycle();
	}
	
	private void HideSoftKeyboard()
	{
		InputMethodManager imm = (InputMethodManager)_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// All three fields are passed, so the keyboard is hidden whichever one had focus.
		imm.hideSoftInputFromWindow(_firstNameText.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(_lastNameText.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(_introduceText.getWindowToken(), 0);
	}
	
	public void Alert(String text, String button)
	{
		// Plain message dialog with one dismissing button; Create uses it for the empty-name
		// warnings.
		AlertDialog.Builder alert = new AlertDialog.Builder(_activity);
		
		alert.setMessage(text);
		
		alert.setPositiveButton(button, new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		
		alert.show();
	}
	
	public void StartLoading()
	{
		// The null check covers calls made before Create has built the indicator.
		if (_loadingIndicator != null)
			_loadingIndicator.setVisibility(View.VISIBLE);
	}
	
	protected void EndLoading()
	{
		if (_loadingIndicator != null)
			_loadingIndicator.setVisibility(View.GONE);
	}
	
	protected void AddLoadingIndicator()
	{
		_loadingIndicator = new ProgressBar(_layout.getContext());
		
		// A size of 50 is converted by GetPixel into a square of r by r pixels; the centering
		// rules only take effect if _layout is a RelativeLayout.
		int r = JCustomFunction.GetPixel(50);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(r, r);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		_loadingIndicator.setLayoutParams(lp);
		_loadingIndicator.setVisibility(View.GONE);
		_layout.addView(_loadingIndicator);
	}
	
	/**
	 * Fills the static labels with strings looked up by key through JGetString; it is called once
	 * at the end of Create.
	 */
	protected void SetText()
	{
		TextView realName = (TextView)_parentLayout.findViewById(R.id.nest_entry_sign_up_agreement_realname);
		TextView picture = (TextView)_parentLayout.findViewById(R.id.nest_entry_sign_up_agreement_pps);
		TextView policy = (TextView)_parentLayout.findViewById(R.id.nest_entry_sign_up_agreement_agreement_text);
		TextView signup = (TextView)_parentLayout.findViewById(R.id.nest_entry_sign_up_agreement_agreement_text2);
		
		realName.setText(JCustomFunction.JGetString("ui_realname_label"));
		picture.setText(JCustomFunction.JGetString("ui_picture_label"));
		policy.setText(JCustomFunction.JGetString("ui_agreement_label"));
		signup.setText(JCustomFunction.JGetString("ui_entry_msg_signup"));
	}
}
