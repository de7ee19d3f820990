/*
 * Runs the profile-editing screen for the current user: it fills name, email, phone, gender and
 * birth-date fields from JData, checks each field when it loses focus or receives Done/Enter, and
 * on save checks every field, applies a minimum-age rule and calls
 * JRequestProcedure.ChangeProfile. Email verification is handled by a separate resend button that
 * sends either a resend or a change-email request, tracked through _requestID. Replies arrive
 * through Update, which ends the loading indicator and shows the hidden buttons again. The phone
 * number is picked in a PhonePopup, which reports back through OnOK.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.data.PhoneInfo;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.ui.InputBarLayout;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.ui.PhonePopup;
import com.valdalin.nest.utility.NestDebug;

import java.util.Calendar;

/**
 * Gender has no field of its own; the visibility of the two check images is the selection that
 * validation and saving read.
 */
public class EditInfoLayoutController extends MainLayoutController implements PhonePopup.Event {
	private InputBarLayout 		_fnInputBar;
	private PhonePopup  		_phoneLayout;
	private InputBarLayout		_lnInputBar;
	private InputBarLayout		_emailInputBar;
	private InputBarLayout		_emailConfirmInputBar;
	private OverwrappedImageButton _phoneInputBar;
	private OverwrappedImageButton _emailVerifiedButton;
	private OverwrappedImageButton _boyButton;
	private OverwrappedImageButton _girlButton;	
	private OverwrappedImageButton _saveButton;
	private ImageView 			_boyCheckImageView;
	private ImageView 			_girlCheckImageView;
	
	private EditText 			_bdYearEditText;
	private EditText 			_bdMonthEditText;
	private EditText 			_bdDayEditText;
	
	/**
	 * Email text captured on save; Update compares it with the stored user email once the profile
	 * change is reported.
	 */
	private String              _oldEmail;
	private TextView            _errorTextView;
	private TextView			_verifiedTextView;
	/**
	 * Holds the id of the one pending resend or change-email request; INVALID_REQUEST_ID means
	 * none is pending, and the resend button only sends while it holds that value.
	 */
	private long				_requestID = JTypes.INVALID_REQUEST_ID;

	private Bitmap _saveButtonBitmap;
	/**
	 * Decoded in SetResources and drawn on the resend button by UpdateUserInfo, so SetResources
	 * must run first.
	 */
	private Bitmap _resendButtonBitmap;
	
	public EditInfoLayoutController(Activity activity,
			LayoutStackController layoutStackController) {
		super(activity, 
				layoutStackController,
				JCustomFunction.JGetString("ui_editingtitle"),
				R.id.nest_main_layout_homenav,
				R.id.nest_main_home_tv_navtitle);
	}

	@Override
	public void Clear() 
	{

	}

	@Override
	public void Create() 
	{
		// The base Create runs before SetLayoutInfo, and the steps after it read _layout and
		// _navLayout.
		super.Create();
		SetLayoutInfo(R.layout.nest_main_home_editinfo);

		AddBackButton();
		AddLoadingIndicator();
		// The save button is built before SetResources, UpdateUserInfo and OnShow, all of which
		// may touch _saveButton.
		AddSaveButton();
		// SetResources finds the views that SetOnFocusEvent, SetKeyEvent, UpdateUserInfo and
		// SetText use, so it must come first.
		SetResources();
		SetOnFocusEvent(true);
		SetKeyEvent();
		UpdateUserInfo();
		SetText();
	}

	@Override
	public void Destroy() 
	{
		super.Destroy();
		
		// Keyboard hiding and listener removal use the input bars, so they run before those fields
		// are set to null below.
		HideSoftKeyboard();
		SetOnFocusEvent(false);

		_fnInputBar.Destroy();
		_lnInputBar.Destroy();
		_emailInputBar.Destroy();
		_emailConfirmInputBar.Destroy();

		_fnInputBar = null;
		_lnInputBar = null;
		_emailInputBar = null;
		_emailConfirmInputBar = null;
		
		_boyCheckImageView = null;
		_girlCheckImageView = null;
		
		_boyButton.Destroy();
		_girlButton.Destroy();
		
		_phoneInputBar.Destroy();
		_emailVerifiedButton.Destroy();
		_saveButton.Destroy();
		
		_boyButton = null;
		_girlButton = null;
		_phoneInputBar = null; 
		_emailVerifiedButton = null;
		_saveButton = null;
		
		_bdYearEditText = null;
		_bdMonthEditText = null;
		_bdDayEditText = null;
		_oldEmail = null;
		_errorTextView = null;
		_verifiedTextView = null;
		_phoneLayout = null;
		
	}

	@Override
	public void InitData() {
		
	}

	@Override
	public void Update(EventType eventType, String[] paramContainer, long requestID) {
		// Events are ignored until the layout is loaded. Only the resend, wrong-response-code and
		// changed-email branches check requestID against _requestID; the profile and user-info
		// branches act on any id.
		if ( _isLoaded ) {
			if ( eventType == EventType.ET_OnChangedProfile ) {
				_activity.runOnUiThread(new Runnable() {
					public void run() {
						EndLoading();
						_saveButton.setVisibility(View.VISIBLE);

						// A differing email means a new address was stored, so the user is told a
						// verification mail was sent and the resend button reappears.
						if(_oldEmail.compareTo(JData.GetCurrentUserInfo().detail.email) != 0){
							JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("veriemail_sent"), JTypes.OK_STRING, null, null);
							_emailVerifiedButton.setVisibility(View.VISIBLE);
							_verifiedTextView.setText(JCustomFunction.JGetString("msg_emailnotverified"));
						}						
					}
				});
			} else if ( eventType == EventType.ET_OnReceiveUserInfo ) {
				_activity.runOnUiThread(new Runnable() {
					public void run() {
						UpdateUserInfo();
					}
				});
			} else if(( eventType == EventType.ET_OnEcertResend ||
					eventType == EventType.ET_OnWrongResponseCode ) && _requestID == requestID){
				// Clearing _requestID lets the resend button send again; the buttons hidden when
				// the request started are shown again.
				_emailVerifiedButton.setEnabled(true);
				_requestID = JTypes.INVALID_REQUEST_ID;
				EndLoading();
				_saveButton.setVisibility(View.VISIBLE);
				_emailVerifiedButton.setVisibility(View.VISIBLE);
			} else if(( eventType == EventType.ET_OnChangedEmail) && _requestID == requestID){
				_emailVerifiedButton.setEnabled(true);
				_requestID = JTypes.INVALID_REQUEST_ID;
				JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("veriemail_sent"), JTypes.OK_STRING, null, null);
	
				EndLoading();
				_saveButton.setVisibility(View.VISIBLE);
				_emailVerifiedButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public LayoutType GetLayoutType() 
	{
		return LayoutType.EditInfo;
	}
	
	@Override
	public void OnShow(boolean show) 
	{
		super.OnShow(show);
		// The save button sits in the shared navigation bar, so it is hidden whenever this screen
		// is not shown.
		_saveButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Callback from PhonePopup: copies the chosen number into the phone button caption, which the
	 * save handler sends through GetCaption.
	 */
	public void OnOK()
	{
		_phoneInputBar.SetContent(null, _phoneLayout.GetPhoneNumber());
	}
	
	public void OnCancel()
	{
		
	}
	
	private void SetResources()
	{
		_errorTextView = (TextView)_layout.findViewById(R.id.nest_main_home_editinfo_tv_error);
		_fnInputBar = (InputBarLayout)_layout.findViewById(R.id.nest_main_home_editinfo_ibl_fn);
		
		// The popup stays hidden until the phone button is clicked, which initializes it and shows
		// it.
		_phoneLayout =
				(PhonePopup)_layout.findViewById(R.id.nest_main_userpage_pil2);
		_phoneLayout.setVisibility(View.GONE);
		
		UserInfo userInfo = JData.GetCurrentUserInfo();
		
		// Seeds the popup's country from the device locale: the display name plus the dialing
		// number looked up from the country code.
		_phoneLayout.SetCountryCode(
				_activity.getResources().getConfiguration().locale.getDisplayCountry(),
				JCustomFunction.JGetPhoneCountryNumber(_activity.getResources().getConfiguration().locale.getCountry()));
		
		_resendButtonBitmap =
				BitmapFactory.decodeResource(_activity.getResources(), R.drawable.btn_orange);
		if(userInfo.privacy.phoneContainer != null &&
				userInfo.privacy.phoneContainer.length != 0){
			// The stored number is split on spaces and the second token goes into the popup; a
			// number stored as "A B" fills in "B", and one with no space leaves the popup
			// unfilled.
			String[] phone = userInfo.privacy.phoneContainer[0].number.split(" ");
			if(phone.length > 1){
				_phoneLayout.SetPhoneNumber(phone[1]);
			}
		}
		_fnInputBar._editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					if(_fnInputBar._editText.getText().toString().length() <= 0){
						_errorTextView.setText(JCustomFunction.JGetString("fn_empty"));
						JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("fn_empty"), JTypes.OK_STRING, null, null);
					}else if(_fnInputBar._editText.getText().toString().length() > JData.GetMaxNameLength()){
						_errorTextView.setText(JCustomFunction.JGetString("name_within_letters"));
						JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("name_within_letters"), JTypes.OK_STRING, null, null);
					}
					else _errorTextView.setText("");
				}
			}
		});
		_lnInputBar = (InputBarLayout)_layout.findViewById(R.id.nest_main_home_editinfo_ibl_ln);
		_emailInputBar = (InputBarLayout)_layout.findViewById(R.id.nest_main_home_editinfo_ibl_email);
		_emailConfirmInputBar = (InputBarLayout)_layout.findViewById(R.id.nest_main_home_editinfo_ibl_emailconfirm);
		_phoneInputBar = (OverwrappedImageButton)_layout.findViewById(R.id.nest_main_home_editinfo_ibl_phone);
		_phoneInputBar.SetTextColor(Color.BLACK);
		
		_boyCheckImageView = (ImageView)_layout.findViewById(R.id.nest_main_home_editinfo_iv_boycheck);
		_girlCheckImageView = (ImageView)_layout.findViewById(R.id.nest_main_home_editinfo_iv_girlcheck);

		_boyButton = (OverwrappedImageButton)_layout.findViewById(R.id.nest_main_home_editinfo_oib_boy);
		_girlButton = (OverwrappedImageButton)_layout.findViewById(R.id.nest_main_home_editinfo_oib_girl);
		_boyButton.SetTextColor(Color.BLACK);
		_girlButton.SetTextColor(Color.BLACK);
		
		_bdYearEditText = (EditText)_layout.findViewById(R.id.nest_main_home_editinfo_et_bdyear);
		_bdMonthEditText = (EditText)_layout.findViewById(R.id.nest_main_home_editinfo_et_bdmonth);
		_bdDayEditText = (EditText)_layout.findViewById(R.id.nest_main_home_editinfo_et_bdday);
		_verifiedTextView = (TextView)_layout.findViewById(R.id.nest_main_home_editinfo_emailisverified);
		_emailVerifiedButton = (OverwrappedImageButton)_layout.findViewById(R.id.nest_main_home_editinfo_emailisverified_button);
		
		_boyCheckImageView.setVisibility(View.GONE);
		_girlCheckImageView.setVisibility(View.GONE);
		
		_phoneInputBar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				// Opening the popup also makes this controller its event handler, so OnOK and
				// OnCancel receive the result, and disables the rest of the form while the popup
				// is shown.
				_phoneLayout.Initialize(_activity, EditInfoLayoutController.this, _layoutStackController,
						_parentLayout, _navLayoutID, _navTitleID);
				_phoneLayout._eventHandler = EditInfoLayoutController.this;	
				_phoneLayout.setVisibility(View.VISIBLE);
				SetClickAble(false);
			}
		});
		
	}
	
	/**
	 * Turns every input on the form on or off together, including the save button in the
	 * navigation bar.
	 */
	public void SetClickAble(boolean isClick){
		_fnInputBar.SetEnable(isClick);
		_lnInputBar.SetEnable(isClick);
		_emailInputBar.SetEnable(isClick);
		_emailConfirmInputBar.SetEnable(isClick);
		_phoneInputBar.SetClickAble(isClick);
		_emailVerifiedButton.SetClickAble(isClick);
		_boyButton.SetClickAble(isClick);
		_girlButton.SetClickAble(isClick);
		_saveButton.SetClickAble(isClick);		
		
		_bdYearEditText.setEnabled(isClick);
		_bdMonthEditText.setEnabled(isClick);
		_bdDayEditText.setEnabled(isClick);		
	}
	
	/**
	 * Copies the current user record into the form. It runs from Create and again on
	 * ET_OnReceiveUserInfo; each run replaces the click listeners on the gender and resend
	 * buttons.
	 */
	private void UpdateUserInfo()
	{
		UserInfo userInfo = JData.GetCurrentUserInfo();
		PhoneInfo[] phoneInfoContainer = userInfo.privacy.phoneContainer;

		_fnInputBar.SetContent(JCustomFunction.JGetString("ui_editing_firstname"), userInfo.firstName);
		_lnInputBar.SetContent(JCustomFunction.JGetString("ui_editing_lastname"), userInfo.lastName);
		
		_fnInputBar.SetMaxLength(JData.GetMaxNameLength());
		_lnInputBar.SetMaxLength(JData.GetMaxNameLength());

		_emailInputBar.SetContent(JCustomFunction.JGetString("ui_editing_email"), userInfo.detail.email);
		_emailInputBar.SetInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		_emailConfirmInputBar.SetContent(JCustomFunction.JGetString("ui_editing_emailconfirm"), userInfo.detail.email);
		_emailConfirmInputBar.SetInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		
		// Only the first stored phone entry is shown; with none, the caption is set to an empty
		// string.
		if(phoneInfoContainer.length != 0)
			_phoneInputBar.SetContent(null, phoneInfoContainer[0].number);
		else
			_phoneInputBar.SetContent(null, "");
		
		// Gender "1" checks girl, "0" checks boy, and any other value leaves both unchecked, which
		// CheckGender will reject on save.
		if(userInfo.detail.gender.compareTo("1") == 0){
			_boyCheckImageView.setVisibility(View.GONE);
			_girlCheckImageView.setVisibility(View.VISIBLE);
		}
		else if(userInfo.detail.gender.compareTo("0") == 0){
			_boyCheckImageView.setVisibility(View.VISIBLE);
			_girlCheckImageView.setVisibility(View.GONE);
		}else{
			_boyCheckImageView.setVisibility(View.GONE);
			_girlCheckImageView.setVisibility(View.GONE);
		}
			
		_boyButton.SetContent(null, JCustomFunction.JGetString("ui_editing_boy"));
		// Tapping a gender button shows its own check and hides the other, so at most one is
		// visible at a time.
		_boyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				_girlCheckImageView.setVisibility(View.GONE);
				_boyCheckImageView.setVisibility(View.VISIBLE);
			}
		});
		
		_girlButton.SetContent(null, JCustomFunction.JGetString("ui_editing_girl"));
		_girlButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				_boyCheckImageView.setVisibility(View.GONE);
				_girlCheckImageView.setVisibility(View.VISIBLE);
			}
		});
		
		_emailVerifiedButton.SetContent(_resendButtonBitmap, JCustomFunction.JGetString("ui_editing_resend_button"));
		_emailVerifiedButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks while a request is pending do nothing. Otherwise it needs a non-empty
				// email equal to the confirmation and passing CheckEmail before it sends anything.
				if(_requestID == JTypes.INVALID_REQUEST_ID){
					
					String emailString = _emailInputBar._editText.getText().toString();
					if(emailString.length() == 0){
						ShowErrorMsg(JCustomFunction.JGetString("email_empty"));
					}else if(emailString.compareTo(_emailConfirmInputBar._editText.getText().toString()) != 0){
						ShowErrorMsg(JCustomFunction.JGetString("email_incorrect"));
					}else if(CheckEmail(emailString)){
						UserInfo userInfo =  JData.GetCurrentUserInfo();
						// Same address as the stored one means the verification mail is only
						// resent; a new address is submitted through ChangeEmail. Either id goes
						// into _requestID for Update to match.
						if(userInfo.detail.email.compareTo(emailString) == 0){
							_requestID = JRequestProcedure.EcertResend(JData.GetUserID());
						}else{
							_requestID = JRequestProcedure.ChangeEmail(emailString);
						}
						// View.INVISIBLE keeps the button's space in the layout, unlike GONE.
						_emailVerifiedButton.setVisibility(View.INVISIBLE);
						StartLoading();
						_saveButton.setVisibility(View.GONE);
						
						
					}
				}
			}
		});
		
		// Uses the activation info to choose between the verified message with a hidden button and
		// the not-verified message with the resend button.
		if(JData.GetActivateInfo().isSetEmail){
			_emailVerifiedButton.setVisibility(View.INVISIBLE);	
			_verifiedTextView.setText(JCustomFunction.JGetString("msg_emailalreadyverified"));
		}
		else{			
			_emailVerifiedButton.setVisibility(View.VISIBLE);
			_verifiedTextView.setText(JCustomFunction.JGetString("msg_emailnotverified"));
		}
		
		// A stored "0" means unset and is shown as an empty field, so CheckYear, CheckMonth or
		// CheckDay fails on save until the user fills it in.
		_bdYearEditText.setText(userInfo.detail.birthYear.compareTo("0") == 0 ? "" : userInfo.detail.birthYear);
		_bdMonthEditText.setText(userInfo.detail.birthMonth.compareTo("0") == 0 ? "" : userInfo.detail.birthMonth);
		_bdDayEditText.setText(userInfo.detail.birthDay.compareTo("0") == 0 ? "" : userInfo.detail.birthDay);
	}
	
	/**
	 * Shows the error both inline in _errorTextView and in a message box.
	 */
	private void ShowErrorMsg(String msg){
		_errorTextView.setText(msg);

		JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, msg, JTypes.OK_STRING, null, null);
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure, so only one error is shown:
	 * names, matching email, email format, year, month, day, then gender.
	 */
	private boolean CheckValues(){
		if(CheckName(_fnInputBar._editText.getText().toString(), true) == false) return false;
		if(CheckName(_lnInputBar._editText.getText().toString(), false) == false) return false;
		if(_emailInputBar._editText.getText().toString().compareTo(
				_emailConfirmInputBar._editText.getText().toString()) != 0){
			ShowErrorMsg(JCustomFunction.JGetString("email_incorrect"));
			return false;
		}
		if(CheckEmail(_emailInputBar._editText.getText().toString()) == false) return false;
		if(CheckYear(_bdYearEditText.getText().toString()) == false) return false;
		if(CheckMonth(_bdMonthEditText.getText().toString()) == false) return false;
		// The day is checked against the entered month because February allows a different
		// maximum.
		if(CheckDay(_bdMonthEditText.getText().toString(), _bdDayEditText.getText().toString()) == false) return false;
		if(CheckGender() == false) return false;
		
		return true;
	}
	
	/**
	 * Builds the save button in code and adds it to the navigation bar, 50 by 30 converted through
	 * GetPixel, centered vertically and aligned to the right edge.
	 */
	private void AddSaveButton()
	{
		_saveButton = new OverwrappedImageButton(_layout.getContext());
		_saveButtonBitmap = BitmapFactory.decodeResource(_activity.getResources(), R.drawable.btn_edit_normal);
		_saveButton.SetContent(_saveButtonBitmap, JCustomFunction.JGetString("ui_save_button"));
		_saveButton.SetTextColor(Color.WHITE);

		int wpx = JCustomFunction.GetPixel(50);
		int hpx = JCustomFunction.GetPixel(30);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wpx, hpx);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		_saveButton.setLayoutParams(lp);

		_saveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// CheckValues has already shown any error, so a failed check just ends the click.
				if(CheckValues()){
					Calendar calendar = Calendar.getInstance();

					int year = 0;
					int month= 0;
					int day = 0;
					// The three fields are parsed again to compute the age; on a parse failure the
					// save stops with only a log line.
					try{
						year = Integer.parseInt(_bdYearEditText.getText().toString());
						month = Integer.parseInt(_bdMonthEditText.getText().toString());
						day = Integer.parseInt(_bdDayEditText.getText().toString());
					}catch(NumberFormatException e){
						NestDebug.Log("NumberFormatException : _saveButton.setOnClickListener()");
						return;
					}

					int yearDiff = calendar.get(Calendar.YEAR) - year;
					// Calendar.MONTH is zero-based, the entered month is not
					int monthDiff = calendar.get(Calendar.MONTH) + 1 - month;
					int dayDiff = calendar.get(Calendar.DATE) - day;

					// The flag ends up true only when the entered birth date is at least 14 years
					// before today, and the profile is sent only in that case. Example: yearDiff 14,
					// monthDiff 0, dayDiff -2 means the 14th birthday is two days away, so it stays
					// false; dayDiff 0, the birthday itself, sets it.
					boolean isAtLeast14 = false;
					if ( yearDiff > 14 ){
						isAtLeast14 = true;
					}
					else if ( yearDiff == 14 ) {
						if( monthDiff > 0 ){
							isAtLeast14 = true;
						}
						else if( monthDiff == 0 ){
							if( dayDiff >= 0 ){
								isAtLeast14 = true;
							}
						}
					}

					if ( isAtLeast14 ) {
						// Stored so Update can tell whether the saved email differs from the user
						// record after the change is reported.
						_oldEmail = _emailInputBar._editText.getText().toString(); 
						JRequestProcedure.ChangeProfile(
								_emailInputBar._editText.getText().toString(), 
								_phoneInputBar.GetCaption(),
								_bdYearEditText.getText().toString(), 
								_bdMonthEditText.getText().toString(), 
								_bdDayEditText.getText().toString(),
								_boyCheckImageView.getVisibility() == View.VISIBLE,
								_fnInputBar._editText.getText().toString(), 
								_lnInputBar._editText.getText().toString() 
						);

						StartLoading();
						// The save button stays hidden until Update handles the reply for this
						// request.
						_saveButton.setVisibility(View.GONE);
						HideSoftKeyboard();
					}
					else{
						JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("msg_under14yearserr"), JTypes.OK_STRING, null, null);
					}
				}
			}
		});

		_navLayout.addView(_saveButton);
	}
	
	/**
	 * The input bars hide their own keyboards; the birth-date fields are plain EditTexts, so the
	 * InputMethodManager is asked directly using each field's window token.
	 */
	private void HideSoftKeyboard(){
		InputMethodManager imm = (InputMethodManager)_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		_emailInputBar.HideSoftKeyboard();
		_fnInputBar.HideSoftKeyboard();
		_lnInputBar.HideSoftKeyboard();
		
		imm.hideSoftInputFromWindow(_bdYearEditText.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(_bdMonthEditText.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(_bdDayEditText.getWindowToken(), 0);
	}
	
	/**
	 * Accepts the email field's current text when it contains both a "." and an "@"; success
	 * clears the inline error.
	 */
	private boolean CheckEmail(String emailString){
		if(_emailInputBar._editText.getText().toString().contains(".") == false ||
				_emailInputBar._editText.getText().toString().contains("@") == false){
			ShowErrorMsg(JCustomFunction.JGetString("email_invalid"));
			return false;
		}else{
			_errorTextView.setText("");
			return true;
		}
	}
	
	/**
	 * A name is valid when it is non-empty and no longer than JData.GetMaxNameLength(); the
	 * boolean only picks which empty-name message is shown.
	 */
	private boolean CheckName(String nameString, boolean isFirstName){
		if(nameString.length() <= 0){
			if(isFirstName) ShowErrorMsg(JCustomFunction.JGetString("fn_empty"));
			else ShowErrorMsg(JCustomFunction.JGetString("ln_empty"));
			return false;
		}else if(nameString.length() > JData.GetMaxNameLength()){
			// The length limit is passed into the message through String.format.
			ShowErrorMsg(String.format(JCustomFunction.JGetString("name_within_letters"), JData.GetMaxNameLength()));
			return false;
		}else{
			_errorTextView.setText("");
			return true;
		}
	}
	
	/**
	 * Accepts years 1900 to 2011 inclusive, so 1899 or 2012 fail; non-numeric or empty text fails
	 * through the NumberFormatException branch.
	 */
	private boolean CheckYear(String yearString){
		try{
		if(Integer.parseInt(yearString) < 1900 || Integer.parseInt(yearString) > 2011){
				ShowErrorMsg(JCustomFunction.JGetString("birth_incorrect"));
			return false;
		}else{
			_errorTextView.setText("");
			return true;
		}
		}catch(NumberFormatException e){
			ShowErrorMsg(JCustomFunction.JGetString("birth_incorrect"));
		}
		return false;
	}
	
	/**
	 * Accepts months 1 to 12; empty or non-numeric text fails the same way as an out-of-range
	 * value.
	 */
	private boolean CheckMonth(String monthString){
		try{
		if(Integer.parseInt(monthString) < 1 || Integer.parseInt(monthString) > 12){
			ShowErrorMsg(JCustomFunction.JGetString("birth_incorrect"));
			return false;
		}else{
			_errorTextView.setText("");
			return true;
		}
		}catch(NumberFormatException e){
			ShowErrorMsg(JCustomFunction.JGetString("birth_incorrect"));
		}
		return false;
	}
	
	/**
	 * Month 2 allows days 1 to 29 and every other month 1 to 31; month "2" with day "30" fails. An
	 * unparsable month or day also fails.
	 */
	private boolean CheckDay(String monthString, String dayString){
		int maxDay = 0;
		try{
		if(Integer.parseInt(monthString) == 2)
			maxDay = 29;
		else 
			maxDay = 31;
		if(Integer.parseInt(dayString) < 1 || Integer.parseInt(dayString) > maxDay){
			ShowErrorMsg(JCustomFunction.JGetString("birth_incorrect"));
			return false;
		}else{
			_errorTextView.setText("");
			return true;
		}
		}catch(NumberFormatException e){
			ShowErrorMsg(JCustomFunction.JGetString("birth_incorrect"));
		}
		return false;
	}
	
	/**
	 * Passes when either gender check image is visible.
	 */
	private boolean CheckGender(){
		if(_boyCheckImageView.getVisibility() == View.VISIBLE ||
				_girlCheckImageView.getVisibility() == View.VISIBLE){
			_errorTextView.setText("");
			return true;
		}else{
			ShowErrorMsg(JCustomFunction.JGetString("msg_havetoset_gender"));
			return false;
		}
	}
	
	/**
	 * One shared listener runs the check that matches whichever field triggered it.
	 */
	private void SetKeyEvent(){
		OnEditorActionListener keyListener = new OnEditorActionListener() {
 			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// IME actions can arrive with a null KeyEvent, so the Enter key is tested only
				// when an event is present.
				if ((actionId == EditorInfo.IME_ACTION_DONE)
						|| ((event != null)
								&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					if(_emailInputBar._editText == v){
						CheckEmail(_emailInputBar._editText.getText().toString());
					}else if( _fnInputBar._editText == v){
						CheckName(_fnInputBar._editText.getText().toString(), true);
					}else if( _lnInputBar._editText == v){
						CheckName(_lnInputBar._editText.getText().toString(), false);
					}else if( _bdYearEditText == v){
						CheckYear(_bdYearEditText.getText().toString());
					}else if(_bdMonthEditText == v){
						CheckMonth(_bdMonthEditText.getText().toString());
					}else if(_bdDayEditText == v){
						CheckDay(_bdMonthEditText.getText().toString(), _bdDayEditText.getText().toString());
					}
					// Returning true marks Done/Enter as handled for these fields, so the
					// framework's default action for it does not run.
					return true;
				}
				return false;
			}
		};
		_emailInputBar._editText.setOnEditorActionListener(keyListener);
		_fnInputBar._editText.setOnEditorActionListener(keyListener);
		_lnInputBar._editText.setOnEditorActionListener(keyListener);
		_bdYearEditText.setOnEditorActionListener(keyListener);
		_bdMonthEditText.setOnEditorActionListener(keyListener);
		_bdDayEditText.setOnEditorActionListener(keyListener);
	}
	
	/**
	 * With true, each field runs its own check when it loses focus; with false, the listeners are
	 * removed, as Destroy does before releasing the fields.
	 */
	private void SetOnFocusEvent(boolean isSet){
		if(isSet){
			_emailInputBar._editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(!hasFocus){
						CheckEmail(_emailInputBar._editText.getText().toString());
					}
				}
			});
			_fnInputBar._editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(!hasFocus){
						CheckName(_fnInputBar._editText.getText().toString(), true);
					}
				}
			});
			_lnInputBar._editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(!hasFocus){
						CheckName(_lnInputBar._editText.getText().toString(), false);
					}
				}
			});
			_bdYearEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(!hasFocus){
						CheckYear(_bdYearEditText.getText().toString());
					}
				}
			});
			_bdMonthEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(!hasFocus){
						CheckMonth(_bdMonthEditText.getText().toString());
					}
				}
			});
			_bdDayEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(!hasFocus){
						CheckDay(_bdMonthEditText.getText().toString(), _bdDayEditText.getText().toString());
					}
				}
			});
		}else{
			_emailInputBar._editText.setOnFocusChangeListener(null);
			_fnInputBar._editText.setOnFocusChangeListener(null);
			_lnInputBar._editText.setOnFocusChangeListener(null);
			_bdYearEditText.setOnFocusChangeListener(null);
			_bdMonthEditText.setOnFocusChangeListener(null);
			_bdDayEditText.setOnFocusChangeListener(null);
		}
	}
	
	/**
	 * Fills the phone, birth-date and gender section titles from localized strings.
	 */
	private void SetText(){
		TextView phoneTitle = (TextView)_layout.findViewById(R.id.nest_main_home_editinfo_phone);
		TextView birthDateTitle = (TextView)_layout.findViewById(R.id.nest_main_home_editinfo_tv_bd);
		TextView genderTitle = (TextView)_layout.findViewById(R.id.nest_main_home_editinfo_tv_gender);
		
		phoneTitle.setText(JCustomFunction.JGetString("ui_editing_phone"));
		birthDateTitle.setText(JCustomFunction.JGetString("ui_editing_birthdate"));
		genderTitle.setText(JCustomFunction.JGetString("ui_editing_gender"));
	}
}
