/*
 * Robolectric tests of the hub activity's frame. They cover tab switching, returning to a tab's
 * root, closing by exit or Back, deep links that open a given screen, and tab badges. They also
 * cover the forms forced on an account that lacks a password or a verified e-mail. Each test opens
 * the hub through Nest.Open or OpenAgain, which settle animations before returning. It then checks
 * selected tabs, visibilities, titles and the host's last message.
 */
package com.valdalin.nest.ui.main;

import static com.Draleza.Host.Message;
import static com.valdalin.nest.ui.main.Nest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.Draleza.Host;
import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.ui.AndroidUIController.UIType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HubTest {
	@Test
	public void tabsSwitchPopToRootAndExitCloses() {
		// Open(2) selects the games tab; only the selected tab's screen is VISIBLE, the others are
		// GONE.
		MainActivity hub = Open(2);
		assertTrue(hub.findViewById(R.id.nest_main_tab_bt_games).isSelected());
		assertEquals(View.VISIBLE, hub.findViewById(R.id.nest_main_games).getVisibility());
		assertEquals(View.GONE, hub.findViewById(R.id.nest_main_home).getVisibility());

		hub.findViewById(R.id.nest_main_tab_bt_home).performClick();
		assertEquals(View.VISIBLE, hub.findViewById(R.id.nest_main_home).getVisibility());
		assertEquals(View.GONE, hub.findViewById(R.id.nest_main_games).getVisibility());
		// Home row 5 opens the leaderboards. Clicking the already selected home tab then pops back
		// to the home root, and Settle lets the pop finish before the title is read.
		Click(hub.findViewById(R.id.nest_main_home_lv), 5);
		assertEquals(S("ui_leaderboardstitle"), Title(hub, R.id.nest_main_home_tv_navtitle));
		hub.findViewById(R.id.nest_main_tab_bt_home).performClick();
		Settle();
		assertEquals(S("ui_hometitle"), Title(hub, R.id.nest_main_home_tv_navtitle));

		// The exit button finishes the activity once the settle has run.
		hub.findViewById(R.id.nest_main_ibt_exit).performClick();
		Settle();
		assertTrue(hub.isFinishing());
	}

	@Test
	public void backClosesTheHub() {
		MainActivity hub = Open(0);
		// onKeyDown returns false for Back, yet the hub still starts finishing.
		assertFalse(hub.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Settle();
		assertTrue(hub.isFinishing());
	}

	@Test
	public void deepLinksOpenTheirScreen() {
		// The params after the tab name a screen and its argument: show friendinfo bob opens bob's
		// page on the friends tab. Each OpenAgain reuses the user data that Open registered.
		MainActivity hub = Open(1, "show", "friendinfo", "bob");
		assertTrue(hub.findViewById(R.id.nest_main_tab_bt_friends).isSelected());
		assertEquals("bob", Title(hub, R.id.nest_main_friends_tv_navtitle));
		hub = OpenAgain(0, "show", "leaderboards");
		assertEquals(S("ui_leaderboardstitle"), Title(hub, R.id.nest_main_home_tv_navtitle));
		hub = OpenAgain(0, "show", "message", "bob");
		assertEquals(S("ui_commwritertitle_message"), Title(hub, R.id.nest_main_home_tv_navtitle));
		assertEquals(String.format(S("ui_commwriter_message_subtitle"), "bob"),
				((TextView) hub.findViewById(R.id.nest_main_commwriter_tv_info)).getText().toString());
	}

	@Test
	public void badgesShowCounts() {
		MainActivity hub = Open(0);
		// The home badge counts new messages and the friends badge new followers; the two events
		// make the hub read the counts from _me. Here 3 gets bg_number01 and 12 gets bg_number02.
		View home = hub.findViewById(R.id.nest_main_tab_badge_home), friends = hub.findViewById(R.id.nest_main_tab_badge_friends);
		_me.detail.newMsgCount = 3;
		_me.detail.newFollowerCount = 12;
		Answer(EventType.ET_OnRenewUserNews, "");
		Answer(EventType.ET_OnNotifiedNewFollowerCount, "");
		assertEquals(View.VISIBLE, home.getVisibility());
		assertEquals("3", ((TextView) hub.findViewById(R.id.nest_main_tab_badge_home_number)).getText().toString());
		assertEquals(R.drawable.bg_number01, shadowOf(home.getBackground()).getCreatedFromResId());
		assertEquals("12", ((TextView) hub.findViewById(R.id.nest_main_tab_badge_friends_number)).getText().toString());
		assertEquals(R.drawable.bg_number02, shadowOf(friends.getBackground()).getCreatedFromResId());
		// A count of 0 hides the home badge once user info is received again.
		_me.detail.newMsgCount = 0;
		Answer(EventType.ET_OnReceiveUserInfo, "me");
		assertEquals(View.GONE, home.getVisibility());
	}

	@Test
	public void unfinishedAccountOpensItsForm() {
		// Each e-mail reminder shows once a run: start as the run's first hub to ask.
		ReflectionHelpers.setStaticField(JCustomFunction.class, "_isCheckedEmail", false);
		ReflectionHelpers.setStaticField(JCustomFunction.class, "_isCheckedEmailVeri", false);
		// The first Open registers the data. The second open, made after isSetPassword is cleared,
		// is the one under test.
		Open(0);
		_activate.isSetPassword = false;
		// Without a password, the hub asks for one and forces the home tab with the password form,
		// although tab 2 was requested. The old-password bar is INVISIBLE because there is no old
		// password to give.
		MainActivity hub = OpenAgain(2);
		assertEquals(S("pwd_havetoset"), Message());
		assertTrue(hub.findViewById(R.id.nest_main_tab_bt_home).isSelected());
		assertEquals(View.VISIBLE, hub.findViewById(R.id.nest_main_userpage_pil).getVisibility());
		assertEquals(View.INVISIBLE, hub.findViewById(R.id.nest_pwdinputlayout_ibl_old).getVisibility());
		// Once a password is set, changing it asks for the old one.
		_activate.isSetPassword = true;
		Tap(hub.findViewById(R.id.nest_main_userpage_ib_chgpwd));
		assertEquals(View.VISIBLE, hub.findViewById(R.id.nest_pwdinputlayout_ibl_old).getVisibility());

		// Without an e-mail, the hub shows reqmsg_email and opens the user page in editing mode.
		_me.detail.email = "";
		hub = OpenAgain(0);
		assertEquals(S("reqmsg_email"), Message());
		assertEquals(S("ui_editingtitle"), Title(hub, R.id.nest_main_home_tv_navtitle));

		_me.detail.email = "ann@x.org";
		// With an e-mail but isSetEmail false, the hub asks for verification instead, also in
		// editing mode.
		_activate.isSetEmail = false;
		hub = OpenAgain(0);
		assertEquals(S("reqmsg_emailveri"), Message());
		assertEquals(S("ui_editingtitle"), Title(hub, R.id.nest_main_home_tv_navtitle));
	}
}
