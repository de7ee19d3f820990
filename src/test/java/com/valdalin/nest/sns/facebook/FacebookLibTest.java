/*
 * Exercises FacebookLib against a Facebook stub whose account, friends and posts the tests set and
 * read. Each FacebookLib gets a listener that writes every callback into one queue. Next takes the
 * next entry with a timeout, so a test waits for asynchronous results without hanging. The tests
 * cover sign-in kept across instances until Logout, cancellation when there is no account, the
 * order of the friend list, and where posts are sent.
 */
package com.valdalin.nest.sns.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;
import com.facebook.android.Facebook;
import com.valdalin.nest.core.JTypes;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookLibTest {
	/**
	 * A thread-safe queue, because callbacks can arrive on threads other than the test's.
	 */
	private final LinkedBlockingQueue<Object> _events = new LinkedBlockingQueue<Object>();
	private Activity _activity;
	/**
	 * Set by OnLogin to the thread that delivered it.
	 */
	private Thread _loginThread;

	@Before
	public void setUp() {
		_activity = Robolectric.buildActivity(Activity.class).setup().get();
		Facebook.setAccount("1001", "Ann Lee", new String[][] { { "2002", "Bo Kim" }, { "3003", "Cy Park" } });
		// The posts list is static on the stub, so it is cleared before each test.
		Facebook.posts.clear();
	}

	// As the screens do it: new FacebookLib(activity, listener), Initialize(JTypes.FACEBOOK_APP_ID).
	private FacebookLib NewLib() {
		FacebookLib lib = new FacebookLib(_activity, new FacebookLibListener() {
			public void OnLogin(String userID) { _loginThread = Thread.currentThread(); _events.add("login " + userID); }
			public void OnCancel() { _events.add("cancel"); }
			public void OnPosted() { _events.add("posted"); }
			public void OnReceiveFriendList(Vector<FacebookFriendData> friendDatas) { _events.add(friendDatas); }
		});
		lib.Initialize(JTypes.FACEBOOK_APP_ID);
		return lib;
	}

	private Object Next() throws InterruptedException {
		// Returns null after 5 seconds with no event, which fails the comparing assertion instead
		// of blocking.
		return _events.poll(5, TimeUnit.SECONDS);
	}

	private FacebookLib SignedIn() throws InterruptedException {
		FacebookLib lib = NewLib();
		lib.Login();
		assertEquals("login 1001", Next());
		return lib;
	}

	@Test
	public void signInIsKeptForANewLibUntilSignOut() throws Exception {
		assertFalse(NewLib().IsSessionValid());
		FacebookLib lib = SignedIn();
		// The login callback arrives on a thread other than the main looper's.
		assertNotSame(Looper.getMainLooper().getThread(), _loginThread);
		assertEquals("1001", lib.GetID());
		assertEquals("Ann Lee", lib.GetName());
		assertTrue(lib.IsSessionValid());
		// A new FacebookLib sees the session too, so the sign-in outlives the instance that made
		// it.
		assertTrue(NewLib().IsSessionValid());

		lib.Logout();
		assertFalse(lib.IsSessionValid());
		// After Logout, a new instance no longer sees a valid session.
		assertFalse(NewLib().IsSessionValid());
	}

	@Test
	public void signInWithoutAnAccountIsCancelled() throws Exception {
		// With no account set, Login reports OnCancel and leaves no user id.
		Facebook.setAccount(null, null, null);
		FacebookLib lib = NewLib();
		lib.Login();
		assertEquals("cancel", Next());
		assertFalse(lib.IsSessionValid());
		assertNull(lib.GetID());
	}

	@Test
	public void friendListGoesToTheListener() throws Exception {
		SignedIn().GetFriendList();
		@SuppressWarnings("unchecked")
		Vector<FacebookFriendData> friends = (Vector<FacebookFriendData>) Next();
		// Friends come back in the order the stub account lists them.
		assertEquals(2, friends.size());
		assertEquals("2002", friends.get(0).id);
		assertEquals("Bo Kim", friends.get(0).name);
		assertEquals("3003", friends.get(1).id);
		assertEquals("Cy Park", friends.get(1).name);
	}

	@Test
	public void postsReachTheOwnAndAFriendsWall() throws Exception {
		FacebookLib lib = SignedIn();
		// The three-argument form posts to "me/feed"; the form that starts with a friend id posts
		// to that id's feed.
		lib.PostToWall("Play with me", "Game", "http://host/icon.png");
		assertEquals("posted", Next());
		lib.PostToWall("2002", "Join me", "Game", "http://host/icon.png");
		assertEquals("posted", Next());

		String[][] expected = { { "me/feed", "Play with me" }, { "2002/feed", "Join me" } };
		assertEquals(2, Facebook.posts.size());
		for (int i = 0; i < 2; i++) {
			Pair<String, Bundle> post = Facebook.posts.get(i);
			assertEquals(expected[i][0], post.first);
			assertEquals(expected[i][1], post.second.getString("message"));
			assertEquals("Game", post.second.getString("name"));
			// The message, name and picture are passed as Bundle entries under those names.
			assertEquals("http://host/icon.png", post.second.getString("picture"));
		}
	}
}
