/*
 * Drives a friend's profile screen under Robolectric. OpenProfile seeds the stub data, clicks f1
 * in the Friends tab list and answers the two requests that click sends. The tests then check the
 * profile's buttons, its friend and game rows, and the full friend lists it leads to. Every step
 * reuses FriendsTabTest's static helpers. Each Host.Answer passes
 * ShadowJRequestProcedure._lastRequestID, so an answer must come right after the request it
 * answers, before any other request is sent.
 */
package com.valdalin.nest.ui.main;

import static com.Draleza.Host.Last;
import static com.valdalin.nest.ui.main.FriendsTabTest.Click;
import static com.valdalin.nest.ui.main.FriendsTabTest.Find;
import static com.valdalin.nest.ui.main.FriendsTabTest.Game;
import static com.valdalin.nest.ui.main.FriendsTabTest.List;
import static com.valdalin.nest.ui.main.FriendsTabTest.Rows;
import static com.valdalin.nest.ui.main.FriendsTabTest.Tap;
import static com.valdalin.nest.ui.main.FriendsTabTest.User;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Draleza.Host;
import com.valdalin.nest.R;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.stub.ShadowJData;
import com.valdalin.nest.stub.ShadowJNestManager;
import com.valdalin.nest.stub.ShadowJRequestProcedure;
import com.valdalin.nest.ui.AndroidUIController.UIType;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user's profile, opened from the Friends tab, and the lists it leads to. */
@RunWith(RobolectricTestRunner.class)
public class FriendsProfileTest {

	/** The Friends tab with friends f0..f2 (f0, f1 play g1), then f1's profile (the game names a function) with its answers: seven friends a0..a6. */
	static Activity OpenProfile() {
		// OpenFriends(3, 2, false) seeds friends f0..f2, with f0 and f1 in game g1 and no social
		// scoring, and returns the hub already on the Friends tab.
		Activity hub = FriendsTabTest.OpenFriends(3, 2, false);
		ShadowJNestManager._functionString = "Send a gift";
		// The UserInfo from ShadowJData.Get is filled in and stored back under a key ending in the
		// user ID, the same key form Game and User use.
		UserInfo f1 = ShadowJData.Get("GetUserInfo", UserInfo.class);
		f1.userID = "f1";
		f1.detail.greeting = "Hello there";
		f1.detail.gender = "0";
		// Two game codes give the profile two game rows; gameFriendsOfAGame clicks the g1 row by
		// its name, Sky.
		f1.detail.gameCodeContainer = new String[] { "g1", "g2" };
		ShadowJData.Put("GetUserInfo f1", f1);
		ShadowJData.Put("GetFollowType f1", JTypes.FollowType.FT_Friend.ordinal());
		Game("g1", "Sky");
		Game("g2", "Sea");
		// The friend-list answer is one space-separated string: a leading 0, then the IDs a0..a6.
		// Each ID is also registered through User.
		String friends = "0";
		for (int i = 0; i < 7; i++) {
			friends += " a" + i;
			User("a" + i);
		}
		// The click must send f1's user-info request first. Only after that answer does the
		// profile ask for f1's friends with 1 6, which the second answer fills.
		Click(List(hub, R.id.nest_main_friends_lv_friends), "f1");
		assertEquals("UserInfo f1", Last());
		Host.Answer(UIType.UT_Main, EventType.ET_OnReceiveUserInfo, "f1", ShadowJRequestProcedure._lastRequestID);
		assertEquals("GetSimpleFriendListOnly f1 1 6", Last());
		Host.Answer(UIType.UT_Main, EventType.ET_OnFriendGetsFriend, friends, ShadowJRequestProcedure._lastRequestID);
		return hub;
	}

	/**
	 * Goes through Find, so the main looper runs 100 ms before the TextView is looked up.
	 */
	static String Text(Activity hub, int id) {
		return ((TextView) Find(hub, id)).getText().toString();
	}

	@Test
	public void profileWithFriendsGreetingGamesAndItsButtons() {
		Activity hub = OpenProfile();
		assertEquals("Hello there", Text(hub, R.id.nest_friendinfo_tv_greeting));
		assertEquals(View.VISIBLE, Find(hub, R.id.nest_friendinfolayout_bt_write).getVisibility());
		assertEquals("Send a gift", Text(hub, R.id.nest_friendinfoheader_tv_function));
		// Tapping the function button must record an OnFunction event for f1 in
		// ShadowJNestManager._events.
		Tap(Find(hub, R.id.nest_friendinfoheader_ib_function));
		assertTrue(ShadowJNestManager._events.contains("OnFunction f1"));

		// f1 is a friend: the label offers removal; once removed, it offers adding.
		assertEquals("Remove friend", Text(hub, R.id.nest_friendinfoheader_tv_friend));
		Tap(Find(hub, R.id.nest_friendinfoheader_ib_friend));
		assertEquals("RemoveFriend f1", Last());
		// The stub data is changed before the removal is answered: no friends, and f1 no longer
		// followed. The label and the write button are checked against that data once the answer
		// arrives.
		ShadowJData.Put("GetFriendCount me", 0);
		ShadowJData.Put("GetFollowType f1", JTypes.FollowType.FT_None.ordinal());
		Host.Answer(UIType.UT_Main, EventType.ET_OnFollowerRemoved, "f1", ShadowJRequestProcedure._lastRequestID);
		assertEquals("Add friend", Text(hub, R.id.nest_friendinfoheader_tv_friend));
		assertEquals(View.GONE, Find(hub, R.id.nest_friendinfolayout_bt_write).getVisibility());
		Tap(Find(hub, R.id.nest_friendinfoheader_ib_friend));
		assertEquals("AddFriend f1", Last());

		// All Friends sits five rows after a0, so a0..a4 (five of the seven friends) come before
		// it. The Sea game row lies more than two rows below it.
		List<String> rows = Rows(List(hub, R.id.nest_main_friendinfo_lv));
		assertEquals(rows.indexOf("a0") + 5, rows.indexOf("All Friends"));
		assertTrue(rows.indexOf("All Friends") + 2 < rows.indexOf("Sea"));
		Click(List(hub, R.id.nest_main_friendinfo_lv), "a3");
		assertEquals("UserInfo a3", Last());
	}

	@Test
	public void profileOfAUserWithoutAGameList() {
		// f1 keeps no game list here: a null gameCodeContainer must still let the profile go on to
		// ask for f1's friends.
		Activity hub = FriendsTabTest.OpenFriends(3, 2, false);
		UserInfo f1 = ShadowJData.Get("GetUserInfo", UserInfo.class);
		f1.detail.gameCodeContainer = null;
		ShadowJData.Put("GetUserInfo f1", f1);
		Click(List(hub, R.id.nest_main_friends_lv_friends), "f1");
		Host.Answer(UIType.UT_Main, EventType.ET_OnReceiveUserInfo, "f1", ShadowJRequestProcedure._lastRequestID);
		assertEquals("GetSimpleFriendListOnly f1 1 6", Last());
	}

	@Test
	public void allFriendsOfAUser() {
		Activity hub = OpenProfile();
		Click(List(hub, R.id.nest_main_friendinfo_lv), "All Friends");
		// All Friends asks for f1's whole list with 0 0, unlike the profile's 1 6. Answering with
		// all seven IDs puts a0..a6 on consecutive rows, six apart from first to last.
		assertEquals("GetSimpleFriendListOnly f1 0 0", Last());
		Host.Answer(UIType.UT_Main, EventType.ET_OnFriendGetsFriend, "0 a0 a1 a2 a3 a4 a5 a6", ShadowJRequestProcedure._lastRequestID);
		ListView list = List(hub, R.id.nest_main_friendlist_lv);
		List<String> rows = Rows(list);
		assertEquals(rows.indexOf("a0") + 6, rows.indexOf("a6"));
		Click(list, "a6");
		assertEquals("UserInfo a6", Last());
	}

	@Test
	public void gameFriendsOfAGame() {
		Activity hub = OpenProfile();
		// g1's game friends are seeded before the Sky row is clicked; the click must send
		// GetGameFriendListN for me in g1 with 1 6.
		ShadowJData.Put("GetGameFriends g1", "a0 a1 a2 a3 a4 a5 a6");
		Click(List(hub, R.id.nest_main_friendinfo_lv), "Sky");
		assertTrue(ShadowJRequestProcedure._requests.contains("GetGameFriendListN me g1 1 6"));
		Host.Answer(UIType.UT_Main, EventType.ET_OnGameFriendListN, "g1", 0);
		// After the answer, the game info list's More row leads to the friend list with all seven
		// game friends.
		Click(List(hub, R.id.nest_main_gameinfo_lv), JTypes.MORE_STRING);
		ListView list = List(hub, R.id.nest_main_friendlist_lv);
		List<String> rows = Rows(list);
		assertEquals(rows.indexOf("a0") + 6, rows.indexOf("a6"));
		Click(list, "a6");
		assertEquals("UserInfo a6", Last());
	}
}
