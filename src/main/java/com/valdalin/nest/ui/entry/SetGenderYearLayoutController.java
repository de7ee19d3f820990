/*
 * Runs the sign-up step that collects a birth date and a gender. Create finds the fields inside
 * _parentLayout, which must be set before Create runs, and wires the next, back and gender toggle
 * buttons. Pressing next validates the three date fields and then uses isAdult to choose between
 * showing an under-age message and moving on. Moving on passes id, password, email, the date
 * strings and a gender code to the agreement controller and shows it. The four bitmaps decoded in
 * the constructor are used by the buttons until Destroy recycles them.
 */
package com.valdalin.nest.ui.entry;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.LayoutController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.utility.NestDebug;

import java.util.Calendar;

public class SetGenderYearLayoutController extends LayoutController{
	/**
	 * Screen shown again when back is pressed; set to null in Destroy.
	 */
	public	SignUpLayoutController	_signUpLayoutController;

	public ViewGroup	_parentLayout;
	/**
	 * Next screen; receives the collected values through its SetStrings before its Show(true)
	 * call.
	 */
	public	AgreementLayoutController	_agreementLayoutController;

	private EditText _yearEditText;
	private EditText _monthEditText;
	private EditText _dayEditText;
	private TextView	_errorText;
	/**
	 * False means girl, which matches the girl bitmap the toggle gets in Create, and gives gender
	 * code "1" when next is accepted.
	 */
	private boolean	_isBoy	=	false;
	OverwrappedImageButton	toggleButt;
	/**
	 * Values from SetStrings, passed unchanged to the agreement screen; they stay null if
	 * SetStrings was not called before next is pressed.
	 */
	private String	_id;
	private String	_pwd;
	private String	_email;
	private String	_gender;
	/**
	 * Decoded once in the constructor and recycled in Destroy, so no button may draw them after
	 * Destroy.
	 */
	private Bitmap	_boyButtonBitmap;
	private Bitmap	_girlButtonBitmap;
	private Bitmap	_yellowButtonBitmap;
	private Bitmap	_backButtonBitmap;

	public SetGenderYearLayoutController(Activity activity)
	{
		super(activity);

		_boyButtonBitmap	=	BitmapFactory.decodeResource(activity.getResources(), R.drawable.boy_toggle);
		_girlButtonBitmap	=	BitmapFactory.decodeResource(activity.getResources(), R.drawable.girl_toggle);
		_yellowButtonBitmap	=	BitmapFactory.decodeResource(activity.getResources(), R.drawable.invite_btn);
		_backButtonBitmap	=	BitmapFactory.decodeResource(activity.getResources(), R.drawable.btn_back_normal);
	}

	/**
	 * Stores the credentials from the previous step; call it before the user can press next.
	 */
	public	void	SetStrings(String id, String pwd, String email)
	{
		_id		=	id;
		_pwd	=	pwd;
		_email	=	email;
	}

	@Override
	public void finalize() throws Throwable
	{
		NestDebug.Log("SetGenderYearLayoutController finalize!!!");
	}

	@Override
	public void Create() {
		NestDebug.Log("LoginLayoutController => Create");

		// All lookups go through _parentLayout rather than _layout, so these ids must exist
		// somewhere under the parent view.
		_layout	=	(ViewGroup)_parentLayout.findViewById(R.id.nest_entry_sign_up_gender_year);

		_yearEditText	=	(EditText)_parentLayout.findViewById(R.id.nest_entry_sign_up_gender_year_birthdate_birth_year);
		_monthEditText	=	(EditText)_parentLayout.findViewById(R.id.nest_entry_sign_up_gender_year_birthdate_birth_month);
		_dayEditText	=	(EditText)_parentLayout.findViewById(R.id.nest_entry_sign_up_gender_year_birthdate_birth_day);
		_errorText		=	(TextView)_parentLayout.findViewById(R.id.nest_entry_year_ban);

		OverwrappedImageButton	nextButt	=	(OverwrappedImageButton)_parentLayout.findViewById(R.id.nest_entry_sign_up_gender_year_next_button);
		nextButt.SetContent(_yellowButtonBitmap, JCustomFunction.JGetString("ui_entry_next_button"));
		nextButt.SetTextColor(0xFFFFFFFF);
		nextButt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Emptiness is checked first: any blank field shows the birth_empty alert and
				// nothing else runs.
				if(_monthEditText.getText().toString().length() >= 1
					&& _yearEditText.getText().toString().length() >= 1
					&& _dayEditText.getText().toString().length() >= 1	)
				{
					// Month must be 1 to 12 and day 1 to 31; a value outside either range gives
					// the birth_incorrect alert.
					if(Integer.parseInt(_monthEditText.getText().toString()) <= 12
					   && Integer.parseInt(_monthEditText.getText().toString()) > 0)
					{
						if(Integer.parseInt(_dayEditText.getText().toString()) <= 31
						&& Integer.parseInt(_dayEditText.getText().toString()) > 0)
						{
							// A day of 30 or 31 with month 2 is rejected, while day 29 passes for
							// any year.
							if(Integer.parseInt(_dayEditText.getText().toString()) > 29
								&& Integer.parseInt(_monthEditText.getText().toString() ) == 2)
							{
								Alert(JCustomFunction.JGetString("birth_incorrect"), JTypes.OK_STRING);
							}
							else if(	isAdult(Integer.parseInt(_yearEditText.getText().toString())
							,	Integer.parseInt(_monthEditText.getText().toString())
							,	Integer.parseInt(_dayEditText.getText().toString())	)	)
							{
								// Hides an under-age message left from an earlier attempt before
								// leaving the screen.
								_errorText.setVisibility(View.INVISIBLE);

								if(_isBoy)
									_gender	=	"0";
								else
									_gender	=	"1";

								// Hides this screen before the agreement screen is shown, so only
								// one step is visible.
								Show(false);
								_agreementLayoutController.SetStrings(_id, _pwd, _email
									, _yearEditText.getText().toString(), _monthEditText.getText().toString(), _dayEditText.getText().toString(), _gender);
								_agreementLayoutController.Show(true);
							}
							else
							{
								NestDebug.Log("textView => visible");
								_errorText.setText(JCustomFunction.JGetString("msg_under14yearserr"));
								_errorText.setVisibility(View.VISIBLE);
							}
						}
						else
							Alert(JCustomFunction.JGetString("birth_incorrect"), JTypes.OK_STRING);
					}
					else
						Alert(JCustomFunction.JGetString("birth_incorrect"), JTypes.OK_STRING);
				}
				else
					Alert(JCustomFunction.JGetString("birth_empty"), JTypes.OK_STRING);
			}
		});

		OverwrappedImageButton	backButt	=	(OverwrappedImageButton)_parentLayout.findViewById(R.id.nest_entry_sign_up_gender_year_back_button);
		backButt.SetContent(_backButtonBitmap, JCustomFunction.JGetString("ui_back_button"));
		backButt.SetTextColor(0xFFFFFFFF);
		backButt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Back button clicked
				Show(false);
				_signUpLayoutController.Show(true);
			}
		});

		toggleButt	=	(OverwrappedImageButton)_parentLayout.findViewById(R.id.nest_entry_sign_up_gender_year_toggle_button);
		// Starts on the girl image to match the initial _isBoy of false; each click flips the flag
		// and swaps the image together, keeping the two in step.
		toggleButt.SetContent(_girlButtonBitmap, "");
		toggleButt.SetBackgroundTopMargin(5);
		toggleButt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Toggle button clicked
				if(_isBoy == true)
				{
					_isBoy	=	false;
					toggleButt.SetContent(_girlButtonBitmap, "");
				}
				else
				{
					_isBoy	=	true;
					toggleButt.SetContent(_boyButtonBitmap, "");
				}
			}
		});

		// Starts hidden; the caller shows it later with Show(true).
		Show(false);
		SetText();

	}
	
	// True when the given birth date is at least 14 years before today
	protected boolean	isAdult(int year, int month, int day)
	{
		// Compares against the device's current date; Calendar.MONTH is zero-based, hence the +1
		// below.
		Calendar	c	=	Calendar.getInstance();

		// The year difference decides first: more than 14 passes, fewer than 14 fails, and exactly
		// 14 falls through to the month and then the day.
		if(c.get(Calendar.YEAR) - year > 14)
			return true;
		else if(c.get(Calendar.YEAR) - year == 14)
		{
			// Example: today is the 10th of month 5 and the birth is on the 11th of month 5,
			// fourteen years earlier. Years differ by 14, months by 0 and days by -1, so the
			// result is false; a birth on the 10th gives a day difference of 0 and true.
			if(c.get(Calendar.MONTH) + 1 - month > 0)
				return true;
			else if(c.get(Calendar.MONTH) + 1 - month == 0)
			{
				if(c.get(Calendar.DAY_OF_MONTH) - day >= 0)
					return true;
			}
			return false;
		}
		else
			return false;


	}

	@Override
	public void Clear() {
		// Empties only the date fields; the gender toggle and the error text keep their state.
		_yearEditText.setText("");
		_monthEditText.setText("");
		_dayEditText.setText("");
	}

	@Override
	protected void OnShow(boolean show) {
	}

	@Override
	public void InitData() {
		NestDebug.Log("EntryLayoutController => InitData");
	}

	@Override
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID) {
		NestDebug.Log("EntryLayoutController update => " + eventType.toString());
	}

	@Override
	public void Destroy() {
		super.Destroy();

		_signUpLayoutController	=	null;
		_agreementLayoutController	=	null;

		// Needs Create to have run, since toggleButt and _parentLayout are set there; the buttons
		// are looked up again through _parentLayout, so it is nulled only afterwards.
		toggleButt.setOnClickListener(null);

		OverwrappedImageButton	backButt	=	(OverwrappedImageButton)_parentLayout.findViewById(R.id.nest_entry_sign_up_gender_year_back_button);
		backButt.setOnClickListener(null);

		OverwrappedImageButton	nextButt	=	(OverwrappedImageButton)_parentLayout.findViewById(R.id.nest_entry_sign_up_gender_year_next_button);
		nextButt.setOnClickListener(null);

		_parentLayout	=	null;

		// Recycled last, after every listener is detached.
		_boyButtonBitmap.recycle();
		_girlButtonBitmap.recycle();
		_yellowButtonBitmap.recycle();
		_backButtonBitmap.recycle();
	}

	private void HideSoftKeyboard()
	{
		// Asks the input method service to hide the keyboard for the window of each date field in
		// turn.
		InputMethodManager imm = (InputMethodManager)_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(_yearEditText.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(_monthEditText.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(_dayEditText.getWindowToken(), 0);
	}

	public	void	Alert(String msg, String button)
	{
        // Builds a one-button dialog on the activity; the button only dismisses it.
        AlertDialog.Builder	alert	=	new AlertDialog.Builder(_activity);
        alert.setMessage(msg);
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

	private	void	SetText()
	{
		// Fills the two labels with text from JGetString, once per Create.
		TextView	birthDate	=	(TextView)_parentLayout.findViewById(R.id.nest_entry_sign_up_gender_year_birthdate_textview);
		TextView	genderLabel	=	(TextView)_parentLayout.findViewById(R.id.nest_entry_sign_up_gender_year_birthdate_sex);
		birthDate.setText(JCustomFunction.JGetString("ui_birthdate_label"));
		genderLabel.setText(JCustomFunction.JGetString("ui_gender_label"));
	}
}
