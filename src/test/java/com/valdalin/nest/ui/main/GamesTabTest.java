/*
 * Tests the Games tab under Robolectric and holds view helpers the other Games tests import
 * statically. Top takes a tab content's last child as the screen on top, and List and Find search
 * it depth-first for the first view of a type. Texts, Rows and Tap turn rows into bar-joined
 * strings of visible texts and click by them. Game, News, Friend and User seed ShadowJData under
 * getter-name keys, and Hub sets activation and a default current user before opening the hub.
 */
package com.valdalin.nest.ui.main;

import static com.valdalin.nest.ui.main.Nest.Sent;
import static com.valdalin.nest.ui.main.Nest.Title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.Draleza.Host;
import com.Draleza.Main;
import com.valdalin.nest.R;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.data.ActivateInfo;
import com.valdalin.nest.data.BasicUserInfo;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.data.NewsInfo;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.stub.ShadowJData;
import com.valdalin.nest.ui.AndroidUIController.UIType;
import com.valdalin.nest.ui.OverwrappedImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamesTabTest
{
	/** The screen on top of a tab's stack: the last one added to its content. */
	static ViewGroup Top(MainActivity hub, int tab)
	{
		ViewGroup content = hub.findViewById(tab).findViewById(R.id.nest_main_content);
		// An empty content group gives index -1, for which getChildAt returns null.
		return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
	}

	static ListView List(MainActivity hub, int tab)
	{
		// Depth-first search returns the first ListView met, checking each parent before its
		// children.
		return Find(Top(hub, tab), ListView.class);
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T Find(View view, Class<T> type)
	{
		// The view itself is checked before its children; null comes back when nothing matches.
		if (type.isInstance(view))
			return (T) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = Find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	static String Texts(View view)
	{
		// A TextView, buttons included, adds its text and a bar only when visible; invisible and
		// gone ones add nothing.
		if (view instanceof TextView)
			return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + "|" : "";
		StringBuilder text = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				text.append(Texts(((ViewGroup) view).getChildAt(i)));
		return text.toString();
	}

	/** Each row's shown texts, one line a row. */
	static String Rows(ListView list)
	{
		// Each row is a new view from getView, its Texts followed by a newline, such as Sky|Co|
		// for a game. A row with no visible text adds only a newline, which is why some expected
		// strings start with one.
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.append(Texts(list.getAdapter().getView(i, null, list))).append('\n');
		return rows.toString();
	}

	/** Taps the first row showing the text. */
	static void Tap(ListView list, String text)
	{
		// Matching is by substring of the row's joined text, so the first row containing it wins.
		// No match throws with every row in the message.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (Texts(list.getAdapter().getView(i, null, list)).contains(text)) {
				list.performItemClick(null, i, i);
				Host.Idle();
				return;
			}
		throw new AssertionError(text + " not in\n" + Rows(list));
	}

	/** Clicks a button, or the button over which an OverwrappedImageButton shows its caption. */
	static void Click(View view)
	{
		// Clicks the first ImageButton at or under the view; a view without one makes Find return
		// null.
		Find(view, ImageButton.class).performClick();
		Host.Idle();
	}

	/** Presses the back button a screen put on the tab's navigation bar. */
	static void Back(MainActivity hub, int nav)
	{
		ViewGroup bar = hub.findViewById(nav);
		// Scans the bar from its last child back and clicks the last visible
		// OverwrappedImageButton; if none is visible, nothing is clicked.
		for (int i = bar.getChildCount() - 1; i >= 0; i--)
			if (bar.getChildAt(i) instanceof OverwrappedImageButton && bar.getChildAt(i).getVisibility() == View.VISIBLE) {
				Click(bar.getChildAt(i));
				return;
			}
	}

	static GameInfo Game(String code, String name)
	{
		GameInfo game = new GameInfo();
		game.code = code;
		game.name = name;
		// Every game gets company Co, which rows show after the name.
		game.company = "Co";
		ShadowJData.Put("GetGameInfo " + code, game);
		return game;
	}

	static void News(String id, String gameCode, String title)
	{
		NewsInfo news = new NewsInfo();
		news.newsID = id;
		news.gameCode = gameCode;
		news.title = title;
		// Each news item is stored under GetNewsInfo plus its ID, with a URL built from the ID.
		news.url = "http://localhost/news/" + id;
		ShadowJData.Put("GetNewsInfo " + id, news);
	}

	static void Friend(String id)
	{
		BasicUserInfo friend = (BasicUserInfo) ShadowJData.Blank(BasicUserInfo.class);
		friend.userID = id;
		friend.firstName = "Name";
		friend.lastName = id;
		ShadowJData.Put("GetBasicUserInfo " + id, friend);
	}

	static UserInfo User(String key, String... games)
	{
		// The game codes are the varargs array, which is empty when no games are given.
		UserInfo user = (UserInfo) ShadowJData.Blank(UserInfo.class);
		user.detail.email = "me@localhost";
		user.detail.gameCodeContainer = games;
		ShadowJData.Put(key, user);
		return user;
	}

	/** Opens the hub on a tab for a user whose password and e-mail are set. */
	static MainActivity Hub(Main main, int tab, String... params)
	{
		ActivateInfo activated = new ActivateInfo();
		activated.isSetPassword = activated.isSetEmail = true;
		ShadowJData.Put("GetActivateInfo", activated);
		// A current user stored earlier, as in the test below, is kept; only a missing one is
		// filled with a user without games.
		if (!ShadowJData._values.containsKey("GetCurrentUserInfo"))
			User("GetCurrentUserInfo");
		return Host.OpenHub(main, tab, params).get();
	}

	@Test
	public void gamesTabListsAllAndMyGamesWithNewsAndOpensThem()
	{
		Main main = Host.Launch().get();
		Game("g1", "Sky");
		Game("g2", "Sea");
		ShadowJData.Put("GetGameCodeContainer", new String[] { "g1", "g2" });
		News("n1", "g1", "Sky patch");
		News("n2", "g2", "Sea event");
		ShadowJData.Put("GetAllGameNewsID 0", new String[] { "n1", "n2" });
		User("GetCurrentUserInfo", "g1");
		MainActivity hub = Hub(main, 2);
		// The tab opens by asking for all news with -1 0 0 and for the game list.
		assertTrue(Sent("GetGameNews -1 0 0") && Sent("GetGameList"));
		ListView list = List(hub, R.id.nest_main_games);
		String rows = Rows(list);
		assertTrue(rows, rows.contains("Sky|Co|") && rows.contains("Sea|Co|") && rows.contains("Sky patch|") && rows.contains("Sea event|"));

		// My games keeps only g1, the current user's game, and its news.
		hub.findViewById(R.id.nest_gamesfilter_bt_mygames).performClick();
		rows = Rows(list);
		assertTrue(rows, rows.contains("Sky|") && rows.contains("Sky patch|"));
		assertFalse(rows, rows.contains("Sea"));
		News("n3", "g1", "Sky cup");
		ShadowJData.Put("GetAllGameNewsID 0", new String[] { "n1", "n2", "n3" });
		// A new all-news answer adds Sky cup to the My games view.
		Host.Answer(UIType.UT_Main, EventType.ET_OnReceivedAllNews, "", 0);
		assertTrue(Rows(list).contains("Sky cup|"));

		hub.findViewById(R.id.nest_gamesfilter_bt_allgames).performClick();
		Game("g3", "Sand");
		ShadowJData.Put("GetGameCodeContainer", new String[] { "g1", "g2", "g3" });
		Host.Answer(UIType.UT_Main, EventType.ET_OnReceiveGameList, "", 0);
		assertTrue(Rows(list).contains("Sand|"));

		Tap(list, "Sea|");
		// After tapping Sea, row 1 of the new top list shows Sea and Co, and Sea's news is asked
		// for with 1 6.
		assertEquals("Sea|Co|", Texts(List(hub, R.id.nest_main_games).getAdapter().getView(1, null, list)));
		assertTrue(Sent("GetGameNews g2 1 6"));

		// After the Games tab button is pressed, tapping the Sea event news row shows its title in
		// the navigation bar.
		hub.findViewById(R.id.nest_main_tab_bt_games).performClick();
		Host.Idle();
		Tap(List(hub, R.id.nest_main_games), "Sea event|");
		assertEquals("Sea event", Title(hub, R.id.nest_main_games_tv_navtitle));
	}
}
