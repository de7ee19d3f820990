/*
 * Drives the login start panel and its sub-panels under Robolectric, feeding in the native core's
 * answers as if they came back from requests. Start launches Main, stores the id and password
 * length limits in ShadowJData, asks for the entry dialog and keeps the activity in the static
 * _main. Shown, Click and Type all read _main, so Start must run first in every test. Each test
 * clicks overlapped buttons, types into fields and hands events to Host.Answer, then checks the
 * messages shown, the requests recorded by ShadowJRequestProcedure and which panels are visible.
 */
package com.valdalin.nest.ui.entry;

import static com.Draleza.Host.Last;
import static com.Draleza.Host.Message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.Draleza.Host;
import com.Draleza.Main;
import com.valdalin.nest.JNestManager;
import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.stub.ShadowJData;
import com.valdalin.nest.stub.ShadowJNestManager;
import com.valdalin.nest.stub.ShadowJRequestProcedure;
import com.valdalin.nest.ui.AndroidUIController.UIType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sign-in panels over the game, each job from Main's start as the native core drives it. */
@RunWith(RobolectricTestRunner.class)
public class EntryLoginTest {
	/**
	 * Shared with EntrySignUpTest through static imports, and replaced by each Start. It is null
	 * until the first Start, so the helpers throw NullPointerException if called before it.
	 */
	static Main _main;

	/** Main's start, then the core's ShowEntryDlg: the login start panel over the game. */
	static Main Start()
	{
		_main = Host.Launch().get();
		// The limits are stored before ShowEntryDlg so the panels can read them when built. The
		// range messages expected later, such as id_range with 4 and 12 or pwd_range with 6 and
		// 16, use these same numbers.
		ShadowJData.Put("GetMinIDLength", 4);
		ShadowJData.Put("GetMaxIDLength", 12);
		ShadowJData.Put("GetMinPwdLength", 6);
		ShadowJData.Put("GetMaxPwdLength", 16);
		JNestManager.ShowEntryDlg(true);
		Host.Idle();
		return _main;
	}

	static boolean Shown(int id)
	{
		// isShown is false when the view or any ancestor is hidden, so a sub-panel inside a closed
		// parent counts as not shown.
		return _main.findViewById(id).isShown();
	}

	static void Click(int id)
	{
		// The id must name a layout that holds the overlapped image button child, because the
		// click goes to that inner button. For a view without that child, findViewById returns
		// null and performClick throws.
		_main.findViewById(id).findViewById(R.id.nest_overrappedimgbutt_ib_over).performClick();
		Host.Idle();
	}

	static void Type(int id, String text)
	{
		((EditText) _main.findViewById(id)).setText(text);
	}

	static String S(String key, Object... args)
	{
		// Expected messages are built from the same localized string as the UI uses, so a test
		// still holds when the text changes; for example S("pwd_range", 6, 16) takes the limits
		// that Start stored.
		return String.format(JCustomFunction.JGetString(key), args);
	}

	@Test
	public void loginStartOpensPanelsAndXCancels()
	{
		Start();
		assertTrue(Shown(R.id.nest_entry_layout_login_start));
		Click(R.id.nest_entry_layout_login_start_button_login);
		assertTrue(Shown(R.id.nest_entry_layout_login));
		Click(R.id.nest_entry_login_bt_cancel);
		assertFalse(Shown(R.id.nest_entry_layout_login));
		Click(R.id.nest_entry_layout_login_start_button_signin);
		assertTrue(Shown(R.id.smart_login_layout));
		Click(R.id.smart_login_bt_cancel);
		assertFalse(Shown(R.id.smart_login_layout));

		Click(R.id.nest_entry_login_start_bt_cancel);
		assertFalse(Shown(R.id.nest_entry_layout_login_start));
		// Cancelling on the start panel must leave ET_OnLoginCancelled as the last recorded core
		// event, written as "OnEvent " followed by the enum ordinal.
		assertEquals("OnEvent " + EventType.ET_OnLoginCancelled.ordinal(), ShadowJNestManager._events.get(ShadowJNestManager._events.size() - 1));
	}

	@Test
	public void forcedLoginHidesX()
	{
		// The flag is static on the shadow, so it is set before Start builds the panel and reset
		// in finally. Without the reset, a failed assertion would leave forced login on for later
		// tests in the same run.
		ShadowJNestManager._forcedLogin = true;
		try {
			Start();
			assertTrue(Shown(R.id.nest_entry_layout_login_start_button_login));
			assertFalse(Shown(R.id.nest_entry_login_start_bt_cancel));
		} finally {
			ShadowJNestManager._forcedLogin = false;
		}
	}

	@Test
	public void savedAccountResumesOrSetsPassword()
	{
		Start();
		Click(R.id.nest_entry_login_start_bt_cancel);
		// The start panel was closed first so that this answer can be seen reopening it: an empty
		// device-user list means there is no saved account, and the start panel comes back.
		Host.Answer(UIType.UT_Entry, EventType.ET_OnReceiveDeviceUserList, "", 0);
		assertTrue(Shown(R.id.nest_entry_layout_login_start));

		// When the saved account's second token is true, the flow goes straight to AutoLogin. When
		// it is false, the user is told to set a password and the setting panel opens.
		Host.Answer(UIType.UT_Entry, EventType.ET_OnReceiveDeviceUserList, "bob true", 0);
		assertEquals("AutoLogin", Last());

		Host.Answer(UIType.UT_Entry, EventType.ET_OnReceiveDeviceUserList, "ann false", 0);
		assertEquals(S("pwd_havetoset_en"), Message());
		assertTrue(Shown(R.id.nest_entry_pwdsetting_layout));
	}

	@Test
	public void passwordSettingChecksThenChangesAndLogsIn()
	{
		Start();
		Host.Answer(UIType.UT_Entry, EventType.ET_OnReceiveDeviceUserList, "ann false", 0);
		Type(R.id.nest_entry_pwdsetting_et_pwd, "secret1");
		Type(R.id.nest_entry_pwdsetting_et_confirm, "secret2");
		// The match is checked before the length: secret1 against secret2 gives pwd_incorrect even
		// though both lie within 6 to 16.
		Click(R.id.nest_entry_pwdsetting_ib_ok);
		assertEquals(S("pwd_incorrect"), Message());
		Type(R.id.nest_entry_pwdsetting_et_confirm, "secret1xxxxxxxxxxxxxxx");
		Type(R.id.nest_entry_pwdsetting_et_pwd, "secret1xxxxxxxxxxxxxxx");
		// The fields now match but are longer than the 16-character maximum, so the range message
		// appears and the request count taken next is still unchanged.
		Click(R.id.nest_entry_pwdsetting_ib_ok);
		assertEquals(S("pwd_range", 6, 16), Message());
		int sent = ShadowJRequestProcedure._requests.size();

		Type(R.id.nest_entry_pwdsetting_et_pwd, "secret1");
		Type(R.id.nest_entry_pwdsetting_et_confirm, "secret1");
		Click(R.id.nest_entry_pwdsetting_ib_ok);
		assertEquals(sent + 1, ShadowJRequestProcedure._requests.size());
		assertEquals("ChangeUserPassword ann  secret1", Last());
		// The fields stay locked while the request is pending. Only the answer carrying that
		// request's id leads on to AutoLogin and closes the panel.
		assertFalse(_main.findViewById(R.id.nest_entry_pwdsetting_et_pwd).isEnabled());
		Host.Answer(UIType.UT_Entry, EventType.ET_OnChangedPwd, "", ShadowJRequestProcedure._lastRequestID);
		assertEquals("AutoLogin", Last());
		assertFalse(Shown(R.id.nest_entry_pwdsetting_layout));
	}

	@Test
	public void loginChecksIdSendsLocksAndAnswersUnlockOrHide()
	{
		Start();
		Click(R.id.nest_entry_layout_login_start_button_login);
		int sent = ShadowJRequestProcedure._requests.size();
		Type(R.id.nest_entry_login_et_id, "bob_1");
		Click(R.id.nest_entry_login_bt_login);
		assertEquals(S("idchar_invalid"), Message());
		// The underscore is rejected locally before anything is sent, so the request count is
		// unchanged.
		assertEquals(sent, ShadowJRequestProcedure._requests.size());

		Type(R.id.nest_entry_login_et_id, "bob1");
		Type(R.id.nest_entry_login_et_pwd, "secret");
		Click(R.id.nest_entry_login_bt_login);
		assertEquals("Login bob1 secret", Last());
		assertFalse(_main.findViewById(R.id.nest_entry_login_et_id).isEnabled());
		// A second click while the fields are locked sends nothing more, which the count of sent +
		// 1 confirms.
		Click(R.id.nest_entry_login_bt_login);
		assertEquals(sent + 1, ShadowJRequestProcedure._requests.size());

		ViewGroup login = (ViewGroup) _main.findViewById(R.id.nest_entry_layout_login);
		// The spinner is taken to be the login layout's last child.
		View spinner = login.getChildAt(login.getChildCount() - 1);
		Host.Answer(UIType.UT_Entry, EventType.ET_OnStartLoginProcess, "", 0);
		assertTrue(spinner.isShown());
		// An answer whose id is one past the last request is ignored and the fields stay locked.
		// Only the matching id unlocks them and hides the spinner.
		Host.Answer(UIType.UT_Entry, EventType.ET_OnWrongResponseCode, "", ShadowJRequestProcedure._lastRequestID + 1);
		assertFalse(_main.findViewById(R.id.nest_entry_login_et_id).isEnabled());
		Host.Answer(UIType.UT_Entry, EventType.ET_OnWrongResponseCode, "", ShadowJRequestProcedure._lastRequestID);
		assertTrue(_main.findViewById(R.id.nest_entry_login_et_id).isEnabled());
		assertFalse(spinner.isShown());

		Click(R.id.nest_entry_login_bt_login);
		Host.Answer(UIType.UT_Entry, EventType.ET_OnStartLoginProcess, "", 0);
		// Ending the loading process hides the spinner but leaves the panel open; only ET_OnLogin
		// closes both the login and start panels.
		Host.Answer(UIType.UT_Entry, EventType.ET_OnEndLoadingProcess, "", 0);
		assertFalse(spinner.isShown());
		Host.Answer(UIType.UT_Entry, EventType.ET_OnLogin, "", 0);
		assertFalse(Shown(R.id.nest_entry_layout_login));
		assertFalse(Shown(R.id.nest_entry_layout_login_start));
	}

	@Test
	public void forgotPasswordChecksInOrderSendsAndReturns()
	{
		Start();
		Click(R.id.nest_entry_layout_login_start_button_login);
		Click(R.id.nest_entry_login_bt_join);
		assertTrue(Shown(R.id.nest_entry_forget_id_layout));
		int sent = ShadowJRequestProcedure._requests.size();
		Type(R.id.nest_entry_forget_id_layout_id_text, "b-b");
		Click(R.id.nest_entry_forget_id_layout_button_send_email);
		// The checks run in order characters, email, then id length. "b-b" fails on the hyphen,
		// "bob@mail" fails the email check, and a 3-character id with a valid email then fails the
		// 4 to 12 range.
		assertEquals(S("idchar_invalid"), Message());
		Type(R.id.nest_entry_forget_id_layout_id_text, "bob");
		Type(R.id.nest_entry_forget_id_layout_email_text, "bob@mail");
		Click(R.id.nest_entry_forget_id_layout_button_send_email);
		assertEquals(S("email_invalid"), Message());
		Type(R.id.nest_entry_forget_id_layout_email_text, "bob@mail.org");
		Click(R.id.nest_entry_forget_id_layout_button_send_email);
		assertEquals(S("id_range", 4, 12), Message());
		assertEquals(sent, ShadowJRequestProcedure._requests.size());

		Type(R.id.nest_entry_forget_id_layout_id_text, "bob1");
		Click(R.id.nest_entry_forget_id_layout_button_send_email);
		assertEquals("EcertPassword bob1 bob@mail.org", Last());
		// A matching answer reports the mail as sent, goes back from the forget-id panel to the
		// login panel and leaves its id field enabled.
		Host.Answer(UIType.UT_Entry, EventType.ET_OnEcertPwd, "", ShadowJRequestProcedure._lastRequestID);
		assertEquals(S("pwdemail_sent"), Message());
		assertFalse(Shown(R.id.nest_entry_forget_id_layout));
		assertTrue(Shown(R.id.nest_entry_layout_login));
		assertTrue(_main.findViewById(R.id.nest_entry_login_et_id).isEnabled());
	}
}
