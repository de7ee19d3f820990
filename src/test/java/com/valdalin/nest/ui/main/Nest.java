/*
 * Shared fixture and helpers for the hub tests. Open launches the host, builds user "me" and game
 * g1, registers them with ShadowJData and opens the hub on a tab. The remaining helpers click
 * views, read titles and rows, feed core events and check sent requests. Tests change _me and
 * _activate after Open and rely on the next event or OpenAgain to show the change. Every UI action
 * goes through Settle, so animations have ended before assertions run.
 */
package com.valdalin.nest.ui.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Draleza.Host;
import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.data.ActivateInfo;
import com.valdalin.nest.data.BasicUserInfo;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.stub.ShadowJData;
import com.valdalin.nest.stub.ShadowJRequestProcedure;
import com.valdalin.nest.ui.AndroidUIController.UIType;
import com.valdalin.nest.ui.OverwrappedImageButton;

import java.time.Duration;

/** The hub tests' part: a signed-in user "me" of game "g1" as the core holds them, and the hub opened from Main. */
class Nest
{
	/**
	 * Static, so every test in the package reaches the current user; each Open replaces both
	 * objects.
	 */
	static UserInfo _me;
	static ActivateInfo _activate;

	static MainActivity Open(int tab, String... params)
	{
		Host.Launch();
		// The home tests read these back as the profile's name and e-mail.
		_me = (UserInfo) ShadowJData.Blank(UserInfo.class);
		_me.userID = "me";
		_me.firstName = "Ann";
		_me.lastName = "Lee";
		_me.detail.email = "ann@x.org";
		_me.detail.gender = "1";
		_me.detail.birthYear = "1990";
		_me.detail.birthMonth = "5";
		_me.detail.birthDay = "6";
		_activate = new ActivateInfo();
		// Both are set, so no password or e-mail reminder fires unless a test clears one.
		_activate.isSetEmail = _activate.isSetPassword = true;
		GameInfo game = (GameInfo) ShadowJData.Blank(GameInfo.class);
		game.code = "g1";
		game.name = "Dragon";
		ShadowJData.Put("GetUserID", "me");
		ShadowJData.Put("GetCurrentUserInfo", _me);
		BasicUserInfo basic = (BasicUserInfo) ShadowJData.Blank(BasicUserInfo.class);
		basic.userID = "me";
		ShadowJData.Put("GetCurrentBasicUserInfo", basic);
		ShadowJData.Put("GetActivateInfo", _activate);
		ShadowJData.Put("GetCurrentGameInfo", game);
		ShadowJData.Put("GetMaxNameLength", 10);
		return OpenAgain(tab, params);
	}

	/** Opens the hub on the data the test has set, as the core does. */
	static MainActivity OpenAgain(int tab, String... params)
	{
		// The hub is opened from JCustomFunction._superActivity with the tab index and the
		// deep-link params.
		MainActivity hub = Host.OpenHub(JCustomFunction._superActivity, tab, params).get();
		Settle();
		return hub;
	}

	/** Lets the screens' animations run to their end. */
	static void Settle()
	{
		// Runs two seconds of main-looper time; an animation longer than that would still be
		// running when a test asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	static String Title(MainActivity hub, int navTitleID)
	{
		return ((TextView) hub.findViewById(navTitleID)).getText().toString();
	}

	static void Click(ListView list, int position)
	{
		// Passes the position as the item id too, with a row view freshly built by Row.
		list.performItemClick(Row(list, position), position, position);
		Settle();
	}

	/** Taps a view; an OverwrappedImageButton through the button over its image. */
	static void Tap(View v)
	{
		// The over-button is looked up inside v, so a plain view without one is clicked itself.
		View button = v.findViewById(R.id.nest_overrappedimgbutt_ib_over);
		(button != null ? button : v).performClick();
		Settle();
	}

	/** The shown button of the home nav bar with the caption. */
	static OverwrappedImageButton Nav(MainActivity hub, String caption)
	{
		ViewGroup nav = (ViewGroup) hub.findViewById(R.id.nest_main_layout_homenav);
		for (int i = 0; i < nav.getChildCount(); i++) {
			View v = nav.getChildAt(i);
			if (v instanceof OverwrappedImageButton && v.getVisibility() == View.VISIBLE
					&& caption.equals(((OverwrappedImageButton) v).GetCaption()))
				return (OverwrappedImageButton) v;
		}
		// Null when no visible button has the caption; passing that to Tap then throws
		// NullPointerException.
		return null;
	}

	static View Row(ListView list, int position)
	{
		// Builds a new row view on each call (no convertView), not the one the ListView shows.
		return list.getAdapter().getView(position, null, list);
	}

	static void Answer(EventType event, String params)
	{
		// Each event is tied to the last request ID recorded, so it answers the hub's most recent
		// request.
		Host.Answer(UIType.UT_Main, event, params, ShadowJRequestProcedure._lastRequestID);
	}

	static boolean Sent(String request)
	{
		// Matches exactly against every request sent so far; OptionTest clears the list to test
		// for a fresh send.
		return ShadowJRequestProcedure._requests.contains(request);
	}

	static String S(String key)
	{
		return JCustomFunction.JGetString(key);
	}
}
