/*
 * A phone-number popup with a country selector button, a country-code label, a number field and OK
 * and Cancel buttons. Initialize must run before any button is pressed, because the handlers and
 * HideSoftKeyboard use the activity, controllers and navigation IDs it stores. The country button
 * builds an InternationalNumberLayoutController that is handed this popup, and SetCountryCode
 * fills the selector label and the code. OK checks the raw number length against JData limits,
 * calls the optional Event handler, then hides the popup and makes the main layout clickable
 * again. GetPhoneNumber returns code and number combined.
 */
package com.valdalin.nest.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.main.InternationalNumberLayoutController;
import com.valdalin.nest.ui.main.MainLayoutController;

/************************************************************
 * 
 * PhonePopup. Phone number control layout.
 * 
 ************************************************************/
public class PhonePopup extends RelativeLayout
{
	/**
	 * OnOK is called from the OK handler once a number passes the length check.
	 */
	public interface Event
	{
		void OnOK();
		void OnCancel();
	}
	
	/**
	 * Public and may stay null, in which case OK only hides the popup.
	 */
	public Event _eventHandler;
	
	// phone number input.
	public PhonePopup(Context context)
	{
		super(context);
		SetResource(context);
	}
	
	// phone number input.
	public PhonePopup(Context context, AttributeSet atts)
	{
		super(context, atts);
		SetResource(context);
	}
	
	/**
	 * Only stores the references, with no view work, so it can run before or after the popup is
	 * shown.
	 */
	public void Initialize(Activity activity, MainLayoutController layoutController, LayoutStackController layoutStackController,
						   ViewGroup parentLayout, int navLayoutID, int navTitleID)
	{
		_activity = activity;
		_parentLayout = parentLayout;
		_layoutController = layoutController;
		_navLayoutID = navLayoutID;
		_navTitleID = navTitleID;
		_layoutStackController = layoutStackController;
	}
	
	public void Update(JTypes.EventType event, String[] stringContainer, Activity activity)
	{
	}
	
	public void SetCountryCode(String countryName, String phoneCode)
	{
		// A null bitmap makes only the selector's caption change.
		_countrySelectButton.SetContent(null, countryName);
		_countryCode.setText(phoneCode);
	}
	
	public void SetPhoneNumber(String number)
	{
		_phoneNumber.setText(number);
	}
	
	/**
	 * Strips leading zeros and prefixes the country code with one space. For code "44" and input
	 * "0207", the result is "44 207".
	 */
	public String GetPhoneNumber()
	{
		String phoneNumber = "";
		
		String buffer = _phoneNumber.getText().toString();
		
		// skip leading zeros.
		int i = 0;
		// The loop stops at the first non-zero character or at the end of the text.
		while(true)
		{
			if(i < buffer.length() && buffer.charAt(i) == '0')
			{
				i++;
			}
			else
			{
				break;
			}
		}
		
		// An empty field or one of only zeros returns "", without the country code.
		if(i < buffer.length())
		{
			phoneNumber = " ";
			phoneNumber += buffer.substring(i);
			phoneNumber = _countryCode.getText().toString() + phoneNumber;
		}
		
		return phoneNumber;
	}
	
	/**
	 * Clears the handler and every reference, so no button handler may run afterwards. The shared
	 * bitmap is left as is.
	 */
	public void Destroy()
	{
		_okImageButton = null;
		_cancelImageButton = null;
		_countrySelectButton = null;
		_countryCode = null;
		_phoneNumber = null;
		_activity = null;
		_parentLayout = null;
		_layoutController = null;
		_layoutStackController = null;
		_eventHandler = null;
	}
	
	
	/********************************************************************************************
	 * private functions.
	 ********************************************************************************************
	 ********************************************************************************************/
	// set resources.
	private void SetResource(Context context)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup singleLayout = (ViewGroup) inflater.inflate(R.layout.nest_main_home_edit_phone, null);
		
		_okImageButton = (OverwrappedImageButton)singleLayout.findViewById(R.id.nest_main_home_edit_phone_ok_btn);
		_cancelImageButton = (OverwrappedImageButton)singleLayout.findViewById(R.id.nest_main_home_edit_phone_cancel_btn);
		_countrySelectButton = (OverwrappedImageButton)singleLayout.findViewById(R.id.nest_main_home_edit_phone_country_select_btn);
		_countryCode = (TextView)singleLayout.findViewById(R.id.nest_main_home_edit_phone_country_code);
		_phoneNumber = (EditText)singleLayout.findViewById(R.id.nest_main_home_edit_phone_number_edit);
		
		_phoneNumber.setHint(JCustomFunction.JGetString("ui_phone_inputnumber"));
		
		// One bitmap serves as background for both OK and Cancel.
		_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.login_signup_btn);
		_okImageButton.SetContent(_bitmap, JCustomFunction.JGetString("ui_ok_button"));
		_cancelImageButton.SetContent(_bitmap, JCustomFunction.JGetString("ui_entry_cancel_button"));
		
		// The selector shows a black caption with its shadow hidden.
		_countrySelectButton.SetTextColor(Color.BLACK);
		_countrySelectButton.SetShadow(false);

		
		_okImageButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String phone = _phoneNumber.getText().toString();
				
				// Length is measured on the raw text, leading zeros included, unlike
				// GetPhoneNumber.
				if(phone.length() < JData.GetMinPhoneLength() || phone.length() > JData.GetMaxPhoneLength())
				{
					String msg = String.format(JCustomFunction.JGetString("phone_range"),
											   JData.GetMinPhoneLength(), JData.GetMaxPhoneLength());
					JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, msg, JTypes.OK_STRING, null, null);
				}
				else
				{
					// The handler runs while the popup is still visible and the field still holds
					// the text, so it can call GetPhoneNumber.
					if(_eventHandler != null)
					{
						_eventHandler.OnOK();
					}

					setVisibility(GONE);
					HideSoftKeyboard();
					// Clicks on the main layout are re-enabled on OK and on Cancel alike.
					_layoutController.SetClickAble(true);
				}
			}
		});
		
		_cancelImageButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Cancel skips the Event handler entirely.
				setVisibility(GONE);
				_layoutController.SetClickAble(true);
				HideSoftKeyboard();
			}
		});
		
		_countrySelectButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// interntional number layout.
				InternationalNumberLayoutController interNumberLayoutController = 
					new InternationalNumberLayoutController(_activity, _layoutStackController, _navLayoutID, _navTitleID, PhonePopup.this);
				// The parent layout is set before Create, and the controller is pushed onto the
				// stack only after Create.
				interNumberLayoutController._parentLayout = _parentLayout;
				interNumberLayoutController.Create();
				_layoutStackController.PushLayoutController(interNumberLayoutController);
			}
		});
		
		addView(singleLayout);
	}
	
	private void HideSoftKeyboard()
	{	
		// Uses _activity, so Initialize must have run first.
		InputMethodManager imm = (InputMethodManager)_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(_phoneNumber.getWindowToken(), 0);
	}
	
	/********************************************************************************************
	 * member variables
	 ********************************************************************************************
	 ********************************************************************************************/
	private OverwrappedImageButton _okImageButton;
	private OverwrappedImageButton _cancelImageButton;
	private OverwrappedImageButton _countrySelectButton;
	
	private TextView _countryCode;
	private EditText _phoneNumber;
	
	private Bitmap _bitmap;
	
	private Activity _activity;
	private ViewGroup _parentLayout;
	private LayoutStackController _layoutStackController;
	
	private MainLayoutController _layoutController;

	private int _navLayoutID;
	private int _navTitleID;
}
