/*
 * Tests the hub's profile-editing screen. Edit opens the screen after clearing the gender and
 * marking the email unverified, and sets phone length limits of 4 to 12. Save puts text into one
 * field, taps the save button in the navigation bar and returns the error line, which must also be
 * the message shown. Each test can therefore walk through the checks one failing field at a time.
 * Fields are reached through Field, which unwraps input bars to their edit text.
 */
package com.valdalin.nest.ui.main;

import static com.Draleza.Host.Message;
import static com.valdalin.nest.ui.main.Nest.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.stub.ShadowJData;
import com.valdalin.nest.stub.ShadowJRequestProcedure;
import com.valdalin.nest.ui.InputBarLayout;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.ui.adapter.TwoLineGroupViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditInfoTest {
	private MainActivity _hub;

	private EditText Field(int id) {
		View v = _hub.findViewById(id);
		// Any id that is not an input bar must be an edit text itself, or the cast throws
		// ClassCastException.
		return v instanceof InputBarLayout ? ((InputBarLayout) v)._editText : (EditText) v;
	}

	/** Sets the field, saves and gives the message shown, which the error line shows too. */
	private String Save(int id, String text) {
		Field(id).setText(text);
		Tap(Nav(_hub, S("ui_save_button")));
		String error = ((TextView) _hub.findViewById(R.id.nest_main_home_editinfo_tv_error)).getText().toString();
		assertEquals(error, Message());
		return error;
	}

	private MainActivity Edit() {
		_hub = Open(0);
		// An empty gender makes the last check, the gender check, fail. isSetEmail false makes the
		// screen show the email as unverified.
		_me.detail.gender = "";
		_activate.isSetEmail = false;
		ShadowJData.Put("GetMinPhoneLength", 4);
		ShadowJData.Put("GetMaxPhoneLength", 12);
		// Row 3 of the home list holds the profile button. The edit button in the navigation bar
		// and then the user page's edit button lead to the editing screen.
		Tap(Row(_hub.findViewById(R.id.nest_main_home_lv), 3).findViewById(R.id.nest_userprofile_ib));
		Tap(Nav(_hub, S("ui_editbutton")));
		Tap(_hub.findViewById(R.id.nest_main_userpage_ib_edit));
		return _hub;
	}

	@Test
	public void checksRunInOrderThenProfileIsSent() {
		Edit();
		assertEquals("Ann", Field(R.id.nest_main_home_editinfo_ibl_fn).getText().toString());
		assertEquals(S("fn_empty"), Save(R.id.nest_main_home_editinfo_ibl_fn, ""));
		Field(R.id.nest_main_home_editinfo_ibl_fn).setText("Anna");
		assertEquals(S("ln_empty"), Save(R.id.nest_main_home_editinfo_ibl_ln, ""));
		Field(R.id.nest_main_home_editinfo_ibl_ln).setText("Lee");
		// The confirmation is compared before the format is checked. A confirmation that differs
		// from the email gives email_incorrect; when both are "annx.org" they match but have no at
		// sign, which gives email_invalid.
		assertEquals(S("email_incorrect"), Save(R.id.nest_main_home_editinfo_ibl_emailconfirm, "bo@x.org"));
		Field(R.id.nest_main_home_editinfo_ibl_email).setText("annx.org");
		assertEquals(S("email_invalid"), Save(R.id.nest_main_home_editinfo_ibl_emailconfirm, "annx.org"));
		Field(R.id.nest_main_home_editinfo_ibl_email).setText("ann@x.org");
		Field(R.id.nest_main_home_editinfo_ibl_emailconfirm).setText("ann@x.org");
		// Year 1899, then month 13, then day 30 with month 2 are each rejected as birth_incorrect.
		assertEquals(S("birth_incorrect"), Save(R.id.nest_main_home_editinfo_et_bdyear, "1899"));
		Field(R.id.nest_main_home_editinfo_et_bdyear).setText("1990");
		assertEquals(S("birth_incorrect"), Save(R.id.nest_main_home_editinfo_et_bdmonth, "13"));
		Field(R.id.nest_main_home_editinfo_et_bdmonth).setText("2");
		assertEquals(S("birth_incorrect"), Save(R.id.nest_main_home_editinfo_et_bdday, "30"));
		assertEquals(S("msg_havetoset_gender"), Save(R.id.nest_main_home_editinfo_et_bdday, "29"));
		// None of the failed saves may have sent a profile change.
		assertFalse(ShadowJRequestProcedure._requests.toString().contains("ChangeProfile"));

		Tap(_hub.findViewById(R.id.nest_main_home_editinfo_oib_boy));
		Tap(Nav(_hub, S("ui_save_button")));
		assertTrue(Sent("ChangeProfile ann@x.org  1990 2 29 true Anna Lee"));
		// The save button is gone while the change is pending and comes back after
		// ET_OnChangedProfile.
		assertNull(Nav(_hub, S("ui_save_button")));
		Answer(EventType.ET_OnChangedProfile, "");
		assertNotNull(Nav(_hub, S("ui_save_button")));
	}

	@Test
	public void emailVerificationIsResentOrChanged() {
		Edit();
		OverwrappedImageButton resend = _hub.findViewById(R.id.nest_main_home_editinfo_emailisverified_button);
		assertEquals(S("msg_emailnotverified"), ((TextView) _hub.findViewById(R.id.nest_main_home_editinfo_emailisverified)).getText().toString());
		Tap(resend);
		assertTrue(Sent("EcertResend me"));
		// The resend button hides while its request is pending and shows again after the answer.
		assertEquals(View.INVISIBLE, resend.getVisibility());
		Answer(EventType.ET_OnEcertResend, "");
		assertEquals(View.VISIBLE, resend.getVisibility());
		Field(R.id.nest_main_home_editinfo_ibl_email).setText("new@x.org");
		Field(R.id.nest_main_home_editinfo_ibl_emailconfirm).setText("new@x.org");
		// Once a new, matching email is typed, the same button sends ChangeEmail instead of
		// EcertResend.
		Tap(resend);
		assertTrue(Sent("ChangeEmail new@x.org"));
		Answer(EventType.ET_OnChangedEmail, "");
		assertEquals(S("veriemail_sent"), Message());
	}

	@Test
	public void phoneNumberTakesTheCountryCodePicked() {
		Edit();
		OverwrappedImageButton phone = _hub.findViewById(R.id.nest_main_home_editinfo_ibl_phone);
		Tap(phone);
		View popup = _hub.findViewById(R.id.nest_main_userpage_pil2);
		assertEquals(View.VISIBLE, popup.getVisibility());
		// The other fields are disabled while the phone popup is open and enabled again once it
		// closes.
		assertFalse(Field(R.id.nest_main_home_editinfo_ibl_fn).isEnabled());

		Tap(popup.findViewById(R.id.nest_main_home_edit_phone_country_select_btn));
		ListView countries = _hub.findViewById(R.id.nest_main_internumber_lv);
		assertTrue(countries.getAdapter().getCount() > 100);
		TwoLineGroupViewAdapter.Data country = (TwoLineGroupViewAdapter.Data) countries.getAdapter().getItem(1);
		Click(countries, 1);
		assertEquals(S("ui_editingtitle"), Title(_hub, R.id.nest_main_home_tv_navtitle));
		// Picking a country brings back the editing title and shows that country's detail text as
		// the code.
		assertEquals(country._detailText, ((TextView) popup.findViewById(R.id.nest_main_home_edit_phone_country_code)).getText().toString());

		EditText number = popup.findViewById(R.id.nest_main_home_edit_phone_number_edit);
		number.setText("012");
		Tap(popup.findViewById(R.id.nest_main_home_edit_phone_ok_btn));
		// "012" has 3 digits, below the minimum of 4.
		assertEquals(String.format(S("phone_range"), 4, 12), Message());
		number.setText("0101234");
		Tap(popup.findViewById(R.id.nest_main_home_edit_phone_ok_btn));
		assertEquals(View.GONE, popup.getVisibility());
		// "0101234" has 7 digits and passes. The caption drops its leading 0 and shows the code, a
		// space and 101234.
		assertEquals(country._detailText + " 101234", phone.GetCaption());
		assertTrue(Field(R.id.nest_main_home_editinfo_ibl_fn).isEnabled());
	}
}
