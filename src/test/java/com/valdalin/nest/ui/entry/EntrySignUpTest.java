/*
 * Covers quick sign-up, the policy pages, the welcome banner after login, the new-start flag file
 * and the avatar-file cleanup dialog, reusing EntryLoginTest's Start and helpers. The sign-up
 * tests fill the smart-login form, press agree and answer each recorded request through Answer.
 * Answer always uses the latest request id, so each answer must come right after the request it
 * belongs to. Dialogs are answered with Press and checked through Message, and core events are
 * read from ShadowJNestManager._events.
 */
package com.valdalin.nest.ui.entry;

import static com.Draleza.Host.Last;
import static com.Draleza.Host.Message;
import static com.Draleza.Host.Press;
import static com.valdalin.nest.ui.entry.EntryLoginTest.Click;
import static com.valdalin.nest.ui.entry.EntryLoginTest._main;
import static com.valdalin.nest.ui.entry.EntryLoginTest.S;
import static com.valdalin.nest.ui.entry.EntryLoginTest.Shown;
import static com.valdalin.nest.ui.entry.EntryLoginTest.Start;
import static com.valdalin.nest.ui.entry.EntryLoginTest.Type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.Draleza.Host;
import com.Draleza.Main;
import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.data.BasicUserInfo;
import com.valdalin.nest.stub.ShadowAndroidUIController;
import com.valdalin.nest.stub.ShadowJData;
import com.valdalin.nest.stub.ShadowJNestManager;
import com.valdalin.nest.stub.ShadowJRequestProcedure;
import com.valdalin.nest.ui.AndroidUIController.UIType;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Quick sign-up, the welcome banner and the avatar-file cleanup dialog, from Main's start. */
@RunWith(RobolectricTestRunner.class)
public class EntrySignUpTest {

	static void Answer(EventType event, String params)
	{
		// The latest request id makes each answer match the request just sent. An answer given
		// after a later request would be matched to that one instead.
		Host.Answer(UIType.UT_Entry, event, params, ShadowJRequestProcedure._lastRequestID);
	}

	static void Fill(String id, String pwd, String email)
	{
		Type(R.id.smart_login_edit_id, id);
		Type(R.id.smart_login_edit_password, pwd);
		Type(R.id.smart_login_edit_email, email);
		// Pressing agree runs the local checks and, if they pass, sends the first request, so each
		// Fill is one submission.
		Click(R.id.smart_login_agree_button);
	}

	@Test
	public void quickSignUpChecksInOrderThenChecksIdEmailConfirmsAndJoins()
	{
		Start();
		Click(R.id.nest_entry_layout_login_start_button_signin);
		int sent = ShadowJRequestProcedure._requests.size();
		Fill("", "", "");
		// The local checks run in order empty id, id characters, id length, password length,
		// email. Here "bob" has 3 characters against the 4 to 12 limit, and "12345" has 5 against
		// 6 to 16.
		assertEquals(S("id_empty"), Message());
		Fill("bob!", "", "");
		assertEquals(S("idchar_invalid"), Message());
		Fill("bob", "", "");
		assertEquals(S("id_range", 4, 12), Message());
		Fill("bobby", "12345", "");
		assertEquals(S("pwd_range", 6, 16), Message());
		Fill("bobby", "secret", "bob@mail");
		assertEquals(S("email_invalid"), Message());
		assertEquals(sent, ShadowJRequestProcedure._requests.size());

		Fill("bobby", "secret", "bob@mail.org");
		assertEquals("CheckID bobby", Last());
		// The id field stays locked from CheckID until the answers come. Each OK answer sends the
		// next check: CheckID first, then CheckEmail.
		assertFalse(((TextView) _main.findViewById(R.id.smart_login_edit_id)).isEnabled());
		Answer(EventType.ET_OnJoinIDOK, "");
		assertEquals("CheckEmail bob@mail.org", Last());
		Answer(EventType.ET_OnJoinEMailOK, "");
		assertEquals(S("ui_accountinfo_msg", "bobby", "secret", "bob@mail.org"), Message());
		// The account summary's negative button leads to a second confirmation. That dialog's
		// negative button leads to the verification-mail message, and only that message's positive
		// button sends Join.
		Press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(S("msg_beforesmartcreation"), Message());
		Press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(S("veriemail_sent"), Message());
		Press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Join bobby secret       bob@mail.org  null 0", Last());

		Answer(EventType.ET_OnJoin, "");
		assertFalse(Shown(R.id.smart_login_layout));
		assertFalse(Shown(R.id.nest_entry_layout_login_start));
		// After ET_OnJoin both panels close, and the last core event must be LoginUsingAuthInfo.
		assertEquals("LoginUsingAuthInfo", ShadowJNestManager._events.get(ShadowJNestManager._events.size() - 1));
	}

	@Test
	public void quickSignUpAnswersAndConfirmationNoUnlock()
	{
		Start();
		Click(R.id.nest_entry_layout_login_start_button_signin);
		Fill("bobby", "secret", "bob@mail.org");
		// The duplicate-id answer carries the suggested ids separated by spaces. Picking the
		// second button puts the second suggestion into the id field and unlocks it.
		Answer(EventType.ET_OnJoinDuplicatedID, "bobby1 bobby2 bobby3");
		assertTrue(Shown(R.id.nest_entry_id_collection));
		Click(R.id.nest_entry_id_collection_button_2);
		assertFalse(Shown(R.id.nest_entry_id_collection));
		TextView id = (TextView) _main.findViewById(R.id.smart_login_edit_id);
		assertEquals("bobby2", id.getText().toString());
		assertTrue(id.isEnabled());

		Click(R.id.smart_login_agree_button);
		// Each failure answer shows its message and leaves the id field enabled, so the form can
		// be sent again at once.
		Answer(EventType.ET_OnJoinDuplicatedEMail, "");
		assertEquals(S("email_inuse"), Message());
		assertTrue(id.isEnabled());
		Click(R.id.smart_login_agree_button);
		Answer(EventType.ET_OnJoinInvalidLetters, "");
		assertEquals(S("idchar_invalid"), Message());
		Click(R.id.smart_login_agree_button);
		Answer(EventType.ET_OnJoinInvalidLetterCount, "");
		assertEquals(S("id_range", 4, 12), Message());

		Click(R.id.smart_login_agree_button);
		Answer(EventType.ET_OnJoinIDOK, "");
		Answer(EventType.ET_OnJoinEMailOK, "");
		// This time the account summary's positive button is pressed. Nothing more is sent, the
		// last request stays CheckEmail and the id field is enabled.
		Press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(id.isEnabled());
		assertEquals("CheckEmail bob@mail.org", Last());
	}

	@Test
	public void privacyAndTermsOpenPolicyPages()
	{
		Main main = Start();
		Click(R.id.nest_entry_layout_login_start_button_signin);
		for (String page : new String[] { "/terms/privacypolicy.html", "/terms/terms.html" }) {
			// One loop drives both buttons. The page path chooses the button and is also what
			// JGetPolicyUrl gets to build the expected address.
			Click(page.contains("privacy") ? R.id.smart_login_privacy_policy_button : R.id.smart_login_terms_conditions_button);
			Intent intent = shadowOf(main).getNextStartedActivity();
			// The intent that the button started is replayed into a built WebActivity, and that
			// activity's web view must have loaded the address.
			WebView web = (WebView) Robolectric.buildActivity(WebActivity.class, intent).setup().get().findViewById(R.id.nest_web_wv);
			assertEquals(JCustomFunction.JGetPolicyUrl(page), shadowOf(web).getLastLoadedUrl());
		}
	}

	@Test
	public void welcomeBannerAfterLogin()
	{
		Start();
		BasicUserInfo bob = new BasicUserInfo();
		bob.userID = "bob";
		bob.avatarPicture = "";
		ShadowJData.Put("GetUserID", "bob");
		ShadowJData.Put("GetCurrentBasicUserInfo", bob);
		// GetUserID and GetCurrentBasicUserInfo are stored first so the banner can read the user
		// and an empty avatar path.
		Host.Answer(UIType.UT_Entry, EventType.ET_OnLogin, "", 0);
		// Delivered on the main thread, the answer runs at once; the looper then plays the animations.
		ShadowAndroidUIController._controller.UIUpdateDlg(UIType.UT_Entry.ordinal(), EventType.ET_OnReceiveUserInfo.ordinal(), "bob", 0);
		assertTrue(Shown(R.id.greeting_layout));
		assertEquals(S("ui_entry_greetings", "bob"), ((TextView) _main.findViewById(R.id.greeting_message)).getText().toString());
		// The member image gets a drawable even though the avatar path is empty.
		assertNotNull(((ImageView) _main.findViewById(R.id.greeting_member_image)).getDrawable());
		// After four seconds of looper time the banner must be hidden again.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertFalse(Shown(R.id.greeting_layout));
	}

	@Test
	public void emptyNewStartFlagFileIsFound() throws Exception
	{
		Main main = Start();
		// The flag file is there but empty, as when its write failed.
		new File(main.getFilesDir(), "new_start_flag.dat").createNewFile();
		EntryLayoutController entry = new EntryLayoutController(main);
		boolean[] found = new boolean[1];
		// The one-element array lets the lambda store its result. The check runs on a daemon
		// thread joined for at most 5000 ms, so if it never returns, the assertion fails instead
		// of the test hanging, and the thread does not keep the JVM alive.
		Thread reader = new Thread(() -> found[0] = entry.newStartFlagFileIsExist(main));
		reader.setDaemon(true);
		reader.start();
		reader.join(5000);
		assertTrue(found[0]);
	}

	@Test
	public void avatarFileCleanupDialogShowsProgressAndStops()
	{
		Start();
		Host.Answer(UIType.UT_Entry, EventType.ET_OnBeginAvatarFileManagement, "", 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		Host.Answer(UIType.UT_Entry, EventType.ET_OnRemovedAvatarFile, "3/10", 0);
		// The progress text from the answer becomes the dialog's message unchanged.
		assertEquals("3/10", shadowOf(dialog).getMessage().toString());
		Press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("StopAvatarFileManagement", ShadowJNestManager._events.get(ShadowJNestManager._events.size() - 1));
		Host.Answer(UIType.UT_Entry, EventType.ET_OnBeginAvatarFileManagement, "", 0);
		Host.Answer(UIType.UT_Entry, EventType.ET_OnFinishedAvatarFileManagement, "", 0);
		// The dialog captured earlier must be closed once the finish answer arrives.
		assertFalse(dialog.isShowing());
	}
}
