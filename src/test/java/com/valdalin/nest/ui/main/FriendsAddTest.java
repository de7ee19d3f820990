/*
 * Tests the add-friends screen reached from the first row of the Friends tab. It covers searching
 * Nest users page by page, finding Facebook friends and either adding them or posting on their
 * wall, posting an invite on the own wall, and finding friends from the phone's contacts once a
 * phone number is set. Contacts answers the contact queries, the helpers come from FriendsTabTest,
 * and core answers go through Host.Answer, using the latest request id where the flow matches on
 * it.
 */
package com.valdalin.nest.ui.main;

import static com.Draleza.Host.Await;
import static com.Draleza.Host.Last;
import static com.Draleza.Host.Message;
import static com.Draleza.Host.Press;
import static com.valdalin.nest.ui.main.FriendsTabTest.Click;
import static com.valdalin.nest.ui.main.FriendsTabTest.List;
import static com.valdalin.nest.ui.main.FriendsTabTest.Rows;
import static com.valdalin.nest.ui.main.FriendsTabTest.User;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Draleza.Host;
import com.facebook.android.Facebook;
import com.valdalin.nest.R;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.data.SNSUserInfo;
import com.valdalin.nest.stub.ShadowJData;
import com.valdalin.nest.stub.ShadowJNestManager;
import com.valdalin.nest.stub.ShadowJRequestProcedure;
import com.valdalin.nest.ui.AndroidUIController.UIType;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.OneLineGroupViewAdapter;
import com.valdalin.nest.ui.adapter.socialfriends.FBFriendGroupViewAdapter;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Add friends, from the Friends tab's first row: Nest search, Facebook, the own wall, contacts. */
@RunWith(RobolectricTestRunner.class)
public class FriendsAddTest {

	/** The phone's contacts, as its contacts provider answers them. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Every query gets the same two rows, whatever the selection. MatrixCursor.addRow needs
		 * exactly as many values as there are columns, so the projection must have one column or
		 * addRow throws IllegalArgumentException.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "010-1234-5678" });
			cursor.addRow(new Object[] { "+1 555 0100" });
			return cursor;
		}
		/**
		 * Only queries are answered; type lookups, inserts, deletes and updates return nothing.
		 */
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	static Activity OpenAddFriends() {
		Activity hub = FriendsTabTest.OpenFriends(0, 0, false);
		// The add-friends entry is the row whose label reads "null".
		Click(List(hub, R.id.nest_main_friends_lv_friends), "null");
		return hub;
	}

	static void Tap(Activity hub, int id) {
		FriendsTabTest.Tap(hub.findViewById(id));
	}

	@Test
	public void theFourWaysToAddFriends() {
		Activity hub = OpenAddFriends();
		assertEquals("Nest users", ((Button) hub.findViewById(R.id.nest_main_friends_addfriend_bt_nest)).getText().toString());
		assertEquals("Facebook friends", ((Button) hub.findViewById(R.id.nest_main_friends_addfriend_bt_facebook)).getText().toString());
		assertEquals("Post on Facebook", ((Button) hub.findViewById(R.id.nest_main_friends_addfriend_bt_fbpost)).getText().toString());
		assertEquals("Android contacts", ((Button) hub.findViewById(R.id.nest_main_friends_addfriend_bt_contact)).getText().toString());
		// The phone-number entry stays hidden until the contacts button is used.
		assertEquals(View.GONE, hub.findViewById(R.id.nest_friends_addfriend_phone).getVisibility());
	}

	@Test
	public void searchNestUsersInPagesOf20() {
		Activity hub = OpenAddFriends();
		Tap(hub, R.id.nest_main_friends_addfriend_bt_nest);
		Button search = (Button) hub.findViewById(R.id.nest_main_friends_nestfriend_bt_search);
		search.performClick();
		// An empty search text sends nothing.
		assertFalse(Last().startsWith("SearchUser"));

		((EditText) hub.findViewById(R.id.nest_main_friends_nestfriend_et_search)).setText("bo");
		search.performClick();
		// The search asks for page 1 with 20 results per page and locks the button until the
		// answer arrives.
		assertEquals("SearchUser bo 1 20", Last());
		assertFalse(search.isEnabled());
		String page = "";
		for (int i = 0; i < 20; i++) {
			page += (i == 0 ? "" : " ") + "u" + i;
			// Each of the 20 ids has its user data stored before the answer lists it.
			User("u" + i);
		}
		Host.Answer(UIType.UT_Main, EventType.ET_OnSearchUser, page, 0);
		assertTrue(search.isEnabled());
		ListView list = List(hub, R.id.nest_main_friends_nestfriend_lv_result);
		List<String> rows = Rows(list);
		// A full page of 20 puts the more row directly after the last result.
		assertEquals(rows.indexOf("u19") + 1, rows.indexOf(JTypes.MORE_STRING));

		Click(list, JTypes.MORE_STRING);
		assertEquals("SearchUser bo 2 20", Last());
		Host.Answer(UIType.UT_Main, EventType.ET_OnSearchUser, "u20", 0);
		rows = Rows(list);
		// Page 2's single result is appended after the first twenty, so it sits 20 rows after u0.
		// A short page adds no more row.
		assertEquals(rows.indexOf("u0") + 20, rows.indexOf("u20"));
		assertFalse(rows.contains(JTypes.MORE_STRING));
		Click(list, "u20");
		assertEquals("UserInfo u20", Last());
	}

	@Test
	public void facebookFriendsAfterSignInAddTheNestOnesAndInviteTheOthersOnTheirWall() throws Exception {
		// The signed-in account lists two friends, whose ids the find request must carry. Emptying
		// posts makes only this test's posts count.
		Facebook.setAccount("1001", "Ann Lee", new String[][] { { "2002", "Bo Kim" }, { "3003", "Cy Park" } });
		Facebook.posts.clear();
		Activity hub = OpenAddFriends();
		Tap(hub, R.id.nest_main_friends_addfriend_bt_facebook);
		assertEquals("Please sign in to Facebook first.", Message());
		Press(DialogInterface.BUTTON_POSITIVE);
		Await(() -> Message().equals("Do you want to post this on your Facebook wall?"));
		// By the time the wall prompt shows, FindSNSFriend has been sent with the Facebook type's
		// ordinal and both friend ids.
		assertTrue(ShadowJRequestProcedure._requests.contains("FindSNSFriend " + JTypes.SNSType.SNS_Facebook.ordinal() + " [2002, 3003]"));

		SNSUserInfo bo = new SNSUserInfo();
		bo.userID = "bo";
		bo.snsID = "2002";
		// The non-Nest list holds the friend to invite, and the other list holds the Nest user to
		// add.
		ShadowJData.Put("GetNonNestFBFriends", new String[] { "3003" });
		ShadowJData.Put("GetNonGameFBFriends", new SNSUserInfo[] { bo });
		Host.Answer(UIType.UT_Main, EventType.ET_OnSNSFindFriend, "1 2", 0);
		// The message text is also the failure message, so a mismatch shows what was actually
		// displayed.
		assertTrue(Message(), Message().endsWith("2 friends added."));
		Host.Answer(UIType.UT_Main, EventType.ET_OnFollowerAdded, "", 0);
		ListView list = List(hub, R.id.nest_main_friends_socialfriend_lv);
		// Of the four rows, positions 1 and 3 hold the friend to add and the friend to invite, one
		// in each section.
		assertEquals(4, list.getAdapter().getCount());
		View add = list.getAdapter().getView(1, null, list);
		assertEquals("Bo Kim", ((TextView) add.findViewById(R.id.nest_fbthumbnail_tv_info)).getText().toString());
		FriendsTabTest.Tap(add.findViewById(R.id.nest_fbthumbnail_oib));
		assertEquals("AddFriend bo", Last());
		View invite = list.getAdapter().getView(3, null, list);
		FriendsTabTest.Tap(invite.findViewById(R.id.nest_fbthumbnail_oib));
		Await(() -> Facebook.posts.size() == 1);
		// An invite is posted to the friend's own feed: the friend's id followed by /feed.
		assertEquals("3003/feed", Facebook.posts.get(0).first);

		// A row that carries no friend's info shows no name.
		FBFriendGroupViewAdapter invites = (FBFriendGroupViewAdapter) ((SeparatedListAdapter) list.getAdapter()).sections.values().toArray()[1];
		// A row added to the invite section with null data must still render, with an empty name.
		invites.add(new OneLineGroupViewAdapter.Data(null, null));
		Host.Idle();
		View row = list.getAdapter().getView(4, null, list);
		assertEquals("", ((TextView) row.findViewById(R.id.nest_fbthumbnail_tv_info)).getText().toString());
	}

	@Test
	public void inviteOnTheOwnWall() throws Exception {
		Facebook.setAccount("1001", "Ann Lee", new String[0][]);
		Facebook.posts.clear();
		Activity hub = OpenAddFriends();
		Tap(hub, R.id.nest_main_friends_addfriend_bt_fbpost);
		assertEquals("Please sign in to Facebook first.", Message());
		Press(DialogInterface.BUTTON_POSITIVE);
		Await(() -> Message().equals("Do you want to post this on your Facebook wall?"));
		// After the negative button, the inviting-message event is awaited, and the single post
		// must be on me/feed.
		Press(DialogInterface.BUTTON_NEGATIVE);
		String posted = "OnEvent " + EventType.ET_OnFacebookInvitingMessage.ordinal();
		Await(() -> ShadowJNestManager._events.contains(posted));
		assertEquals("me/feed", Facebook.posts.get(0).first);
	}

	@Test
	public void friendsFromContactsAfterThePhoneNumber() {
		// Contacts is registered under the contacts authority so that the screen's contact queries
		// reach it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Activity hub = OpenAddFriends();
		// The phone limits are 7 to 15 digits; "05550100" has 8.
		ShadowJData.Put("GetMinPhoneLength", 7);
		ShadowJData.Put("GetMaxPhoneLength", 15);
		Tap(hub, R.id.nest_main_friends_addfriend_bt_contact);
		assertEquals(View.VISIBLE, hub.findViewById(R.id.nest_friends_addfriend_phone).getVisibility());
		((EditText) hub.findViewById(R.id.nest_main_home_edit_phone_number_edit)).setText("05550100");
		Tap(hub, R.id.nest_main_home_edit_phone_ok_btn);
		// The leading 0 is dropped, and the number is sent with +1 and a space in front of it.
		assertEquals("ChangePhone +1 5550100", Last());

		Host.Answer(UIType.UT_Main, EventType.ET_OnChangedPhone, "", ShadowJRequestProcedure._lastRequestID);
		// After the matching phone answer, both contact numbers are sent exactly as the provider
		// returned them.
		assertEquals("FindPhoneFriend 010-1234-5678 +1 555 0100", Last());
		Host.Answer(UIType.UT_Main, EventType.ET_OnFoundPhoneFriend, "3", ShadowJRequestProcedure._lastRequestID);
		// The found count from the answer appears in the result message.
		assertEquals("Friends from Contact List\n3 friends added.", Message());
	}
}
