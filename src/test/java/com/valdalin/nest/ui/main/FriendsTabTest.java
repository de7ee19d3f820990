/*
 * Tests the hub's Friends tab under Robolectric and holds the helpers the other Friends tests
 * import. Friends and User seed ShadowJData under keys made of a getter name and its arguments.
 * OpenFriends launches the main activity, seeds the data, opens the hub on tab 1 and only then
 * answers the g1 game-friend request. Rows and Label turn list items into labels, and Click, Tap
 * and Find act on views and then let the main looper run.
 */
package com.valdalin.nest.ui.main;

import static com.Draleza.Host.Last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Draleza.Host;
import com.valdalin.nest.R;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.data.ActivateInfo;
import com.valdalin.nest.data.BasicUserInfo;
import com.valdalin.nest.data.FollowerInfo;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.data.SocialScore;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.stub.ShadowJData;
import com.valdalin.nest.stub.ShadowJNestManager;
import com.valdalin.nest.stub.ShadowJRequestProcedure;
import com.valdalin.nest.ui.AndroidUIController.UIType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hub's Friends tab: friends and followers. The other Friends tests share its helpers. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTabTest {
	/** The core's data: user "me" (password and email set) in game g1 ("Sky") with friends f0..f(count-1), the first gameFriends of them in g1. */
	static void Friends(int count, int gameFriends) {
		// A key is the getter name plus its arguments, separated by spaces; for example, the third
		// friend is stored under GetFriendInfoFromIndex me 2.
		ShadowJData.Put("GetUserID", "me");
		UserInfo me = ShadowJData.Get("GetCurrentUserInfo", UserInfo.class);
		me.userID = "me";
		me.detail.email = "me@example.com";
		ShadowJData.Put("GetCurrentUserInfo", me);
		ActivateInfo activated = new ActivateInfo();
		activated.isSetEmail = activated.isSetPassword = true;
		ShadowJData.Put("GetActivateInfo", activated);
		// Game stores g1 under GetGameInfo g1, and the same object is also stored as the current
		// game.
		ShadowJData.Put("GetCurrentGameInfo", Game("g1", "Sky"));
		// ids gathers the first gameFriends IDs; with count 3 and gameFriends 2 it becomes f0 f1.
		String ids = "";
		for (int i = 0; i < count; i++) {
			FollowerInfo friend = new FollowerInfo();
			friend.userID = "f" + i;
			ShadowJData.Put("GetFriendInfoFromIndex me " + i, friend);
			User("f" + i);
			// The first ID gets no leading space, so the string never starts with one.
			if (i < gameFriends)
				ids += (i == 0 ? "" : " ") + "f" + i;
		}
		// The count is stored after the loop. With count 0, no friend entries are written and the
		// game-friend string stays empty.
		ShadowJData.Put("GetFriendCount me", count);
		ShadowJData.Put("GetGameFriends g1", ids);
	}

	static GameInfo Game(String code, String name) {
		// Unlike GamesTabTest.Game, this one starts from ShadowJData.Get's GameInfo and sets no
		// company.
		GameInfo game = ShadowJData.Get("GetGameInfo", GameInfo.class);
		game.code = code;
		game.name = name;
		ShadowJData.Put("GetGameInfo " + code, game);
		return game;
	}

	/** A Nest user the core knows, by both getters. */
	static void User(String id) {
		// One BasicUserInfo is stored under both the GetBasicUserInfo and FillBasicUserInfo keys,
		// with the ID as its last name.
		BasicUserInfo info = ShadowJData.Get("GetBasicUserInfo", BasicUserInfo.class);
		info.userID = id;
		info.firstName = "Name";
		info.lastName = id;
		ShadowJData.Put("GetBasicUserInfo " + id, info);
		ShadowJData.Put("FillBasicUserInfo " + id, info);
	}

	/** Main's start, the core's data, then the hub on the Friends tab with the game friends answered. */
	static Activity OpenFriends(int count, int gameFriends, boolean social) {
		// The order is fixed: launch, seed, set social scoring, open the hub, then answer g1's
		// game friends with request ID 0.
		Activity main = Host.Launch().get();
		Friends(count, gameFriends);
		ShadowJNestManager._socialScoring = social;
		Activity hub = Host.OpenHub(main, 1).get();
		Host.Answer(UIType.UT_Main, EventType.ET_OnGameFriendListN, "g1", 0);
		return hub;
	}

	/** Draws every row as the list would and gives each row's user ID (or its text, or the section title). */
	static List<String> Rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		// getView runs for every position with no recycled view, so each row is bound once; a row
		// that fails to bind shows up as an exception or a null view.
		for (int i = 0; i < adapter.getCount(); i++) {
			assertNotNull(adapter.getView(i, null, list));
			rows.add(Label(adapter.getItem(i)));
		}
		return rows;
	}

	/**
	 * Reads the item's public _info field by reflection and falls back to _text when _info is
	 * null. A null item, or one without those fields, yields String.valueOf(item); a null item
	 * gives the string null.
	 */
	static String Label(Object item) {
		try {
			Object info = item.getClass().getField("_info").get(item);
			return String.valueOf(info != null ? info : item.getClass().getField("_text").get(item));
		} catch (ReflectiveOperationException | NullPointerException e) {
			return String.valueOf(item);
		}
	}

	/** Taps a view; an OverwrappedImageButton through its inner button, as a finger would. */
	static void Tap(View view) {
		// Looks for the inner button by ID inside the view and clicks the view itself when there
		// is none; Host.Idle runs after either click.
		View over = view.findViewById(R.id.nest_overrappedimgbutt_ib_over);
		(over != null ? over : view).performClick();
		Host.Idle();
	}

	static void Click(ListView list, String label) {
		// Uses the label's first index, so a duplicate label clicks its first row. A missing label
		// fails with the label as message. The click passes a null view and ID 0.
		int position = Rows(list).indexOf(label);
		assertTrue(label, position >= 0);
		list.performItemClick(null, position, 0);
		Host.Idle();
	}

	/** A view of the shown screen, after the next frames have laid the lists out. */
	static View Find(Activity hub, int id) {
		// Lets 100 ms of simulated time pass on the main looper before the lookup, so posted
		// layout work has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return hub.findViewById(id);
	}

	static ListView List(Activity hub, int id) {
		// Unlike Find, this does not run the looper first.
		return (ListView) hub.findViewById(id);
	}

	@Test
	public void browseFriendsByRecentInPagesOf20() {
		// 45 friends, 25 of them in g1. The tab asks for g1's game friends with 0 0, shows f0..f19
		// and a single More row, then lists the other 20 friends, f25..f44, on consecutive rows.
		Activity hub = OpenFriends(45, 25, false);
		ListView list = List(hub, R.id.nest_main_friends_lv_friends);
		assertTrue(ShadowJRequestProcedure._requests.contains("GetGameFriendListN me g1 0 0"));
		List<String> rows = Rows(list);
		// Game friends f0..f19 and More; the other friends f25..f44, exactly 20, without More.
		assertEquals(rows.indexOf("f19") + 1, rows.indexOf(JTypes.MORE_STRING));
		assertEquals(rows.indexOf(JTypes.MORE_STRING), rows.lastIndexOf(JTypes.MORE_STRING));
		assertEquals(rows.indexOf("f25") + 19, rows.indexOf("f44"));

		// More expands the game section to all 25 game friends: f0..f24 on consecutive rows, with
		// no More left.
		Click(list, JTypes.MORE_STRING);
		rows = Rows(list);
		assertEquals(rows.indexOf("f0") + 24, rows.indexOf("f24"));
		assertFalse(rows.contains(JTypes.MORE_STRING));

		// Clicking a friend requests its user info and brings up the profile list.
		Click(list, "f24");
		assertEquals("UserInfo f24", Last());
		assertNotNull(hub.findViewById(R.id.nest_main_friendinfo_lv));
	}

	@Test
	public void browseGameFriendsBySocialScoreOrRecentWithTheFollowerBadge() {
		Activity hub = OpenFriends(4, 3, true);
		// The scores 5, 9, 5 come with social times 0, 1, 2. f1 leads with 9, and f2 beats f0 in
		// the tie because its time of 2 is later.
		int[] scores = { 5, 9, 5 };
		for (int i = 0; i < 3; i++) {
			SocialScore score = new SocialScore();
			score.socialScore = scores[i];
			score.socialTime = i;
			ShadowJData.Put("GetSocialScore f" + i, score);
		}
		// The game friends are answered again after the scores are stored, so the list is rebuilt
		// with them.
		Host.Answer(UIType.UT_Main, EventType.ET_OnGameFriendListN, "g1", 0);
		List<String> rows = Rows(List(hub, R.id.nest_main_friends_lv_friends));
		// Highest score first, a tie goes to the latest; f3 plays no g1.
		assertTrue(rows.indexOf("f1") < rows.indexOf("f2"));
		assertTrue(rows.indexOf("f2") < rows.indexOf("f0"));
		assertFalse(rows.contains("f3"));
		// With the recent filter, f0 comes before f1, and f3 (not a game friend) sits exactly two
		// rows after f2.
		Tap(Find(hub, R.id.nest_socialfilterlayout_recentlybt));
		rows = Rows(List(hub, R.id.nest_main_friends_lv_friends));
		assertTrue(rows.indexOf("f0") < rows.indexOf("f1"));
		assertEquals(rows.indexOf("f2") + 2, rows.indexOf("f3"));

		View badge = hub.findViewById(R.id.nest_friendfilter_badge);
		assertEquals(View.GONE, badge.getVisibility());
		// Me returns the stored object itself, so setting its count changes the stored data before
		// the notification is answered.
		UserInfo me = Me();
		me.detail.newFollowerCount = 150;
		Host.Answer(UIType.UT_Main, EventType.ET_OnNotifiedNewFollowerCount, "", 0);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// A count of 150 is shown on the badge as 99.
		assertEquals("99", ((TextView) badge.findViewById(R.id.nest_badge_number)).getText().toString());
	}

	static UserInfo Me() {
		return (UserInfo) ShadowJData._values.get("GetCurrentUserInfo");
	}

	@Test
	public void followersInPagesWithMoreDropOneWhoBecameAFriend() {
		Activity hub = OpenFriends(0, 0, false);
		// The follower button asks for page 1 of 20. The answer, a leading 0 then u0..u19, fills
		// the page, so a More row follows u19.
		hub.findViewById(R.id.nest_friendfilter_bt_follower).performClick();
		assertEquals("GetSimpleFollowerListOnly me 1 20", Last());
		String page = "0";
		for (int i = 0; i < 20; i++) {
			page += " u" + i;
			User("u" + i);
		}
		Host.Answer(UIType.UT_Main, EventType.ET_OnFriendGetsFollower, page, ShadowJRequestProcedure._lastRequestID);
		ListView list = List(hub, R.id.nest_main_friends_lv_friends);
		List<String> rows = Rows(list);
		assertEquals(rows.indexOf("u19") + 1, rows.indexOf(JTypes.MORE_STRING));

		Click(list, JTypes.MORE_STRING);
		assertEquals("GetSimpleFollowerListOnly me 2 20", Last());
		// Page 2 is answered with a leading 1 and the single ID u20. Then u5 becoming a friend
		// removes it from the list, and no More row remains.
		Host.Answer(UIType.UT_Main, EventType.ET_OnFriendGetsFollower, "1 u20", ShadowJRequestProcedure._lastRequestID);
		Host.Answer(UIType.UT_Main, EventType.ET_OnFollowerAdded, "u5", 0);
		rows = Rows(list);
		assertTrue(rows.contains("u20"));
		assertFalse(rows.contains("u5"));
		assertFalse(rows.contains(JTypes.MORE_STRING));

		Click(list, "u20");
		assertEquals("UserInfo u20", Last());
	}
}
