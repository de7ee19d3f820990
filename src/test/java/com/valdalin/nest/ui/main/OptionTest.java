/*
 * Robolectric tests of the settings screen, opened by the home nav button with no caption: its
 * notice list, the log-out flow and the Facebook checkbox. The log-out cases show the order of
 * checks. Without a password it warns and shows the password form. Without a verified e-mail it
 * asks for confirmation in a dialog. Otherwise it sends Logout at once and closes when the core
 * confirms.
 */
package com.valdalin.nest.ui.main;

import static com.Draleza.Host.Await;
import static com.Draleza.Host.Message;
import static com.Draleza.Host.Press;
import static com.valdalin.nest.ui.main.Nest.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.facebook.android.Facebook;
import com.valdalin.nest.R;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.data.NewsInfo;
import com.valdalin.nest.stub.ShadowJData;
import com.valdalin.nest.stub.ShadowJNestManager;
import com.valdalin.nest.stub.ShadowJRequestProcedure;
import com.valdalin.nest.ui.adapter.OneLineGroupViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OptionTest {
	@Test
	public void noticesListAndOpen() {
		MainActivity hub = Open(0);
		Tap(Nav(hub, ""));
		assertEquals(S("ui_settingtitle"), Title(hub, R.id.nest_main_home_tv_navtitle));
		assertTrue(Sent("GetGameNews 0 0 0"));
		ShadowJData.Put("GetGameNews 0", new String[] { "n1", "n2" });
		NewsInfo news = (NewsInfo) ShadowJData.Blank(NewsInfo.class);
		news.title = "Season two";
		ShadowJData.Put("GetNewsInfo n2", news);
		// After ET_OnReceivedSNSNews, the list shows the IDs registered under GetGameNews 0; item
		// 2 reads n2's title.
		Answer(EventType.ET_OnReceivedSNSNews, "");
		ListView list = hub.findViewById(R.id.nest_main_option_lv);
		assertEquals("Season two", ((OneLineGroupViewAdapter.Data) list.getAdapter().getItem(2))._text);
		Click(list, 2);
		assertEquals(View.VISIBLE, hub.findViewById(R.id.nest_main_news_wv).getVisibility());
	}

	@Test
	public void logOutWarnsThenSignsOutAndCloses() {
		MainActivity hub = Open(0);
		Tap(Nav(hub, ""));
		ListView list = hub.findViewById(R.id.nest_main_option_lv);
		_activate.isSetPassword = false;
		Tap(list.findViewById(R.id.nest_optionfootter_bt_logout));
		assertEquals(S("logout_warn"), Message());
		assertEquals(View.VISIBLE, hub.findViewById(R.id.nest_main_option_pil).getVisibility());
		// Nothing is sent while the password is missing.
		assertFalse(Sent("Logout me"));

		_activate.isSetPassword = true;
		_activate.isSetEmail = false;
		Tap(list.findViewById(R.id.nest_optionfootter_bt_logout));
		assertEquals(S("logout_tip"), Message());
		// The tip dialog only logs out after its positive button is pressed.
		Press(AlertDialog.BUTTON_POSITIVE);
		Settle();
		assertTrue(Sent("Logout me"));

		_activate.isSetEmail = true;
		// Clearing the requests makes this Sent see a new Logout, not the earlier one.
		ShadowJRequestProcedure._requests.clear();
		Tap(list.findViewById(R.id.nest_optionfootter_bt_logout));
		assertTrue(Sent("Logout me"));
		Answer(EventType.ET_OnLogout, "");
		// ET_OnLogout finishes the hub.
		assertTrue(hub.isFinishing());
	}

	@Test
	public void facebookBoxTicksOnceSignedIn() throws Exception {
		MainActivity hub = Open(0);
		Tap(Nav(hub, ""));
		// A signed-in account is set up, yet the click leaves the box unchecked. It ticks only
		// after CET_OnFacebookLogin reaches the manager's events and is answered.
		Facebook.setAccount("1001", "Ann Lee", new String[0][]);
		CheckBox box = hub.findViewById(R.id.nest_main_option_lv).findViewById(R.id.nest_optionfootter_fb_cb);
		box.performClick();
		assertFalse(box.isChecked());
		String login = "OnEvent " + EventType.CET_OnFacebookLogin.ordinal();
		Await(() -> ShadowJNestManager._events.contains(login));
		Answer(EventType.CET_OnFacebookLogin, "");
		ListView list = hub.findViewById(R.id.nest_main_option_lv);
		assertTrue(((CheckBox) list.findViewById(R.id.nest_optionfootter_fb_cb)).isChecked());
		// Clears the account so later tests start signed out.
		Facebook.setAccount(null, null, null);
	}
}
