/*
 * Robolectric tests of the hub's home tab: the dashboard list, the user's own profile list, and
 * the user page with its password form. Each test opens the hub through Nest.Open, which sets up
 * user "me" (Ann Lee) of game g1. It then adds more data with ShadowJData.Put, drives the views
 * with Tap and Click, feeds core events with Answer and checks outgoing requests with Sent. The
 * assertions depend on fixed list positions (profile at row 3, friends at row 8, message board at
 * 6) and on Settle having finished animations after each action.
 */
package com.valdalin.nest.ui.main;

import static com.Draleza.Host.Message;
import static com.valdalin.nest.ui.main.Nest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.data.BasicUserInfo;
import com.valdalin.nest.data.FollowerInfo;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.data.PhoneInfo;
import com.valdalin.nest.data.PictureInfo;
import com.valdalin.nest.data.SocialScore;
import com.valdalin.nest.stub.ShadowJData;
import com.valdalin.nest.stub.ShadowJRequestProcedure;
import com.valdalin.nest.ui.InputBarLayout;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.OneLineGroupViewAdapter;
import com.valdalin.nest.ui.adapter.TwoLineGroupViewAdapter;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Reads the text of a TextView found under v; a wrong id gives a NullPointerException or a
	 * ClassCastException rather than a failed assertion.
	 */
	private static String Text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Registers a blank BasicUserInfo and a SocialScore for userID, keyed by request name plus ID.
	 * The dashboard test orders friends by them: c (9, 200), then b (9, 100), then a (5, 0). So a
	 * higher score comes first, and on a tie the later time comes first.
	 */
	private static void Friend(String userID, int score, long time) {
		BasicUserInfo info = (BasicUserInfo) ShadowJData.Blank(BasicUserInfo.class);
		info.userID = userID;
		ShadowJData.Put("GetBasicUserInfo " + userID, info);
		SocialScore s = new SocialScore();
		s.socialScore = score;
		s.socialTime = time;
		ShadowJData.Put("GetSocialScore " + userID, s);
	}

	/**
	 * Opens the own profile by tapping the avatar button in dashboard row 3, then returns the
	 * profile's list; Tap has already settled the push animation.
	 */
	private static ListView Profile(MainActivity hub) {
		Tap(Row(hub.findViewById(R.id.nest_main_home_lv), 3).findViewById(R.id.nest_userprofile_ib));
		return hub.findViewById(R.id.nest_main_userinfo_lv);
	}

	@Test
	public void dashboardShowsAndOpensItsRows() {
		// The detail values and friends are set after the hub has opened, so the two Answer calls
		// below are what make the list take them up before its rows are read.
		MainActivity hub = Open(0);
		_me.detail.greeting = "hi all";
		_me.detail.followerCount = 7;
		_me.detail.newMsgCount = 3;
		ShadowJData.Put("GetGameFriends g1", "a b c");
		Friend("a", 5, 0);
		Friend("b", 9, 100);
		Friend("c", 9, 200);
		// Opening must already have requested the user's info before its answer is fed in.
		assertTrue(Sent("UserInfo me"));
		Answer(EventType.ET_OnReceiveUserInfo, "me");
		Answer(EventType.ET_OnGameFriendListN, "");
		ListView list = hub.findViewById(R.id.nest_main_home_lv);
		SeparatedListAdapter adapter = (SeparatedListAdapter) list.getAdapter();
		// Row builds fresh views from the adapter, so the taps below act on these copies, not on
		// the children the ListView shows.
		View profile = Row(list, 3), friends = Row(list, 8);
		assertEquals("me", Text(profile, R.id.nest_userprofile_tv_id));
		assertEquals("Ann Lee", Text(profile, R.id.nest_userprofile_tv_name));
		assertEquals("hi all", Text(profile, R.id.nest_userprofile_tv_greeting));
		// Item 6 shows the new-message count, 3. Header 3 shows the friends listed over the
		// follower count: 3 friends against followerCount 7 gives "(3/7)".
		assertEquals(S("ui_boardnmsg") + " (3)", ((OneLineGroupViewAdapter.Data) adapter.getItem(6))._text);
		assertEquals(S("ui_home_friends") + " (3/7)", adapter.headers.get(3));
		// Only three friends exist, so the fourth slot's text is blank and the joined string ends
		// in a space.
		assertEquals("c b a ", Text(friends, R.id.nest_friendslayout_tv_id1) + " " + Text(friends, R.id.nest_friendslayout_tv_id2)
				+ " " + Text(friends, R.id.nest_friendslayout_tv_id3) + " " + Text(friends, R.id.nest_friendslayout_tv_id4));
		// Header 2 carries the current game's name, Dragon, from Nest.Open.
		assertEquals("Dragon", adapter.headers.get(2));

		// Tapping the own avatar opens the profile, titled with the user ID. Tapping the home tab
		// afterwards returns to the root, so each next row starts from the dashboard.
		Tap(profile.findViewById(R.id.nest_userprofile_ib));
		assertEquals("me", Title(hub, R.id.nest_main_home_tv_navtitle));
		Tap(hub.findViewById(R.id.nest_main_tab_bt_home));
		// Rows 6 and 10 open the message board and the game info screens, each titled by the entry
		// of titles at the same index.
		int[] rows = { 6, 10 };
		String[] titles = { S("ui_boardnmsg"), S("ui_gameinfotitle") };
		for (int i = 0; i < rows.length; i++) {
			Click(list, rows[i]);
			assertEquals(titles[i], Title(hub, R.id.nest_main_home_tv_navtitle));
			Tap(hub.findViewById(R.id.nest_main_tab_bt_home));
		}
		// Avatar 1 is the first friend in order, c. The fourth slot holds no friend, and tapping
		// it switches to the friends tab instead of opening a page.
		Tap(friends.findViewById(R.id.nest_friendslayout_ib_avatar1));
		assertEquals("c", Title(hub, R.id.nest_main_home_tv_navtitle));
		Tap(hub.findViewById(R.id.nest_main_tab_bt_home));
		Tap(friends.findViewById(R.id.nest_friendslayout_ib_avatar4));
		assertTrue(hub.findViewById(R.id.nest_main_tab_bt_friends).isSelected());
	}

	@Test
	public void ownProfileSendsGreetingListsAndUploadsPhotos() throws Exception {
		MainActivity hub = Open(0);
		// One friend, with bob at index 0, gives a single friend row whose name comes from
		// GetBasicUserInfo bob.
		ShadowJData.Put("GetFriendCount me", 1);
		ShadowJData.Put("GetMaxGreetingLength", 40);
		FollowerInfo bob = (FollowerInfo) ShadowJData.Blank(FollowerInfo.class);
		bob.userID = "bob";
		ShadowJData.Put("GetFriendInfoFromIndex me 0", bob);
		BasicUserInfo bobInfo = (BasicUserInfo) ShadowJData.Blank(BasicUserInfo.class);
		bobInfo.userID = "bob";
		bobInfo.firstName = "Bob";
		bobInfo.lastName = "Kim";
		ShadowJData.Put("GetBasicUserInfo bob", bobInfo);
		_me.detail.gameCodeContainer = new String[] { "g2" };
		GameInfo game = (GameInfo) ShadowJData.Blank(GameInfo.class);
		game.code = "g2";
		game.name = "Racer";
		ShadowJData.Put("GetGameInfo g2", game);
		PictureInfo picture = new PictureInfo();
		// Only slot 2 holds a picture. That is why tapping photo 2 sends ChangeUserAvator 2, while
		// tapping photo 1 merely selects slot 1 for an upload.
		picture.file = "";
		picture.index = 2;
		_me.privacy.pictureContainer = new PictureInfo[] { picture };

		ListView list = Profile(hub);
		assertEquals("me", Title(hub, R.id.nest_main_home_tv_navtitle));
		// Item 5 is the friend row, whose detail line is Bob's full name; item 7 is the game row,
		// named through GetGameInfo g2.
		assertEquals("Bob Kim", ((TwoLineGroupViewAdapter.Data) list.getAdapter().getItem(5))._detailText);
		assertEquals("Racer", ((TwoLineGroupViewAdapter.Data) list.getAdapter().getItem(7))._text);
		View header = Row(list, 1);
		EditText greeting = header.findViewById(R.id.nest_main_userinfo_et_greeting);
		greeting.setText("hello");
		// The Done editor action is what submits the typed greeting.
		greeting.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(Sent("ChangeGreeting hello"));

		Tap(header.findViewById(R.id.nest_photoslayout_oib_photo2));
		assertTrue(Sent("ChangeUserAvator 2"));
		Tap(header.findViewById(R.id.nest_photoslayout_oib_photo1));
		assertEquals(1, hub._currentPictureIndex);
		// The options menu is created and prepared by hand on a RoboMenu so its items can be
		// selected; prepare must return true for the menu to be shown.
		RoboMenu menu = new RoboMenu(hub);
		hub.onCreateOptionsMenu(menu);
		assertTrue(hub.onPrepareOptionsMenu(menu));

		hub.onOptionsItemSelected(menu.findMenuItem(S("ui_select_photo_usecamera")));
		// The camera choice starts ACTION_IMAGE_CAPTURE for a result, and the hub gets back a
		// 200x100 bitmap in the data extra. The uploaded bytes decode to 64x64, so the hub scales
		// the picture to a square before sending.
		IntentForResult camera = shadowOf(hub).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		shadowOf(hub).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
		Bitmap sent = BitmapFactory.decodeByteArray(ShadowJRequestProcedure._bytes, 0, ShadowJRequestProcedure._bytes.length);
		assertEquals(64, sent.getWidth());
		assertEquals(64, sent.getHeight());
		// Concatenating the array puts its identity string in the request, so this matches only
		// the very array the shadow kept, plus its length.
		assertTrue(Sent("UploadImage 1 " + ShadowJRequestProcedure._bytes + " " + ShadowJRequestProcedure._bytes.length));

		// For the gallery case, a 300x200 PNG is written to the cache dir. The cursor for the
		// content URI returns that file's path for any column, so the hub loads the image from the
		// path.
		File file = new File(hub.getCacheDir(), "pick.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Uri uri = Uri.parse("content://gallery/images/7");
		shadowOf(hub.getContentResolver()).setCursor(uri, new BaseCursor() {
			public boolean moveToFirst() { return true; }
			public int getColumnIndex(String column) { return 0; }
			public String getString(int column) { return file.getPath(); }
			public void close() {}
		});
		// Clearing the kept bytes ensures the decode below reads the gallery upload, not the
		// camera one.
		ShadowJRequestProcedure._bytes = null;
		hub.onOptionsItemSelected(menu.findMenuItem(S("ui_select_photo_choose")));
		IntentForResult pick = shadowOf(hub).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		shadowOf(hub).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		sent = BitmapFactory.decodeByteArray(ShadowJRequestProcedure._bytes, 0, ShadowJRequestProcedure._bytes.length);
		assertEquals(64, sent.getWidth());
		// Once the upload is answered, the last request sets slot 1, the one just uploaded, as the
		// avatar.
		Answer(EventType.ET_OnImageUploaded, "");
		assertEquals("ChangeUserAvator 1", ShadowJRequestProcedure._requests.get(ShadowJRequestProcedure._requests.size() - 1));
	}

	@Test
	public void userPageShowsTheUserAndChangesPassword() {
		// Reaches the user page through the profile's edit button. It checks the shown name,
		// e-mail and phone, then the password form's length and confirmation checks against the
		// core limits 4 and 8.
		MainActivity hub = Open(0);
		_me.privacy.phoneContainer = new PhoneInfo[] { new PhoneInfo() };
		_me.privacy.phoneContainer[0].number = "+82 10123";
		ShadowJData.Put("GetMinPwdLength", 4);
		ShadowJData.Put("GetMaxPwdLength", 8);
		Profile(hub);
		Tap(Nav(hub, S("ui_editbutton")));
		assertEquals("Ann Lee", Text(hub, R.id.nest_main_userpage_tv_namedata));
		assertEquals("ann@x.org", Text(hub, R.id.nest_main_userpage_tv_emaildata));
		assertEquals("+82 10123", Text(hub, R.id.nest_main_userpage_tv_phonedata));
		Tap(hub.findViewById(R.id.nest_main_userpage_oib_photo3));
		assertEquals(3, hub._currentPictureIndex);

		Tap(hub.findViewById(R.id.nest_main_userpage_ib_chgpwd));
		View form = hub.findViewById(R.id.nest_main_userpage_pil);
		assertEquals(View.VISIBLE, form.getVisibility());
		EditText old = Field(form, R.id.nest_pwdinputlayout_ibl_old), pwd = Field(form, R.id.nest_pwdinputlayout_ibl_new),
				confirm = Field(form, R.id.nest_pwdinputlayout_ibl_newconfirm);
		old.setText("old1");
		// "abc" (3 chars) and "abcdefghi" (9) are outside 4..8 and get pwd_range. "abcd" with
		// confirmation "abce" gets pwd_incorrect. Only a valid, matching pair sends ChangePassword
		// with the old and new password.
		pwd.setText("abc");
		Tap(form.findViewById(R.id.nest_pwdinputlayout_oib_ok));
		assertEquals(String.format(S("pwd_range"), 4, 8), Message());
		pwd.setText("abcdefghi");
		Tap(form.findViewById(R.id.nest_pwdinputlayout_oib_ok));
		assertEquals(String.format(S("pwd_range"), 4, 8), Message());
		pwd.setText("abcd");
		confirm.setText("abce");
		Tap(form.findViewById(R.id.nest_pwdinputlayout_oib_ok));
		assertEquals(String.format(S("pwd_incorrect"), 4, 8), Message());
		confirm.setText("abcd");
		Tap(form.findViewById(R.id.nest_pwdinputlayout_oib_ok));
		assertTrue(Sent("ChangePassword old1 abcd"));
		// After sending, the new-password field is disabled; the form only hides when
		// ET_OnChangedPwd arrives.
		assertFalse(pwd.isEnabled());
		Answer(EventType.ET_OnChangedPwd, "");
		assertEquals(View.GONE, form.getVisibility());

		// The edit button switches the user page into editing, titled ui_editingtitle.
		Tap(hub.findViewById(R.id.nest_main_userpage_ib_edit));
		assertEquals(S("ui_editingtitle"), Title(hub, R.id.nest_main_home_tv_navtitle));
	}

	/**
	 * The password bars are InputBarLayouts, and their text is read and written through the
	 * _editText field.
	 */
	private static EditText Field(View form, int id) {
		return ((InputBarLayout) form.findViewById(id))._editText;
	}

	/**
	 * Like the View overload, but searches the activity's whole view tree.
	 */
	private static String Text(MainActivity hub, int id) {
		return ((TextView) hub.findViewById(id)).getText().toString();
	}
}
