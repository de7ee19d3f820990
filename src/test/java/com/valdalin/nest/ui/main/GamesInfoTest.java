/*
 * Tests a game's info screen in the Games tab. SkyInfo launches the app, registers game g1 named
 * Sky, opens the hub on tab 2 and taps the Sky row. The tests then answer the news, friend and
 * info-view requests that screen sends. Rows, Tap and Back come from GamesTabTest, whose row
 * strings join each visible TextView's text with a bar.
 */
package com.valdalin.nest.ui.main;

import static com.valdalin.nest.ui.main.GamesTabTest.*;
import static com.valdalin.nest.ui.main.Nest.Sent;
import static com.valdalin.nest.ui.main.Nest.Title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Draleza.Host;
import com.Draleza.Main;
import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.stub.ShadowJData;
import com.valdalin.nest.ui.AndroidUIController.UIType;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamesInfoTest
{
	/** The Games tab with the game "Sky", its info open. */
	static MainActivity SkyInfo()
	{
		Main main = Host.Launch().get();
		Game("g1", "Sky");
		// The game list and the user ID are seeded before Hub opens the tab.
		ShadowJData.Put("GetGameCodeContainer", new String[] { "g1" });
		ShadowJData.Put("GetUserID", "me");
		MainActivity hub = Hub(main, 2);
		// The bar closes a TextView's text, so only a text ending in Sky matches.
		Tap(List(hub, R.id.nest_main_games), "Sky|");
		return hub;
	}

	@Test
	public void gameInfoShowsFiveNewsAndFiveFriendsEachWithMore()
	{
		MainActivity hub = SkyInfo();
		// Opening the info screen sends requests for g1's news and for its game friends, each with
		// 1 6.
		assertTrue(Sent("GetGameNews g1 1 6") && Sent("GetGameFriendListN me g1 1 6"));
		String[] news = new String[6];
		// The loop registers seven friends but only six news items: news n0..n5 only while i is
		// below 6, and friends f0..f6.
		for (int i = 0; i < 7; i++) {
			if (i < 6)
				News(news[i] = "n" + i, "g1", "Title" + i);
			Friend("f" + i);
		}
		ShadowJData.Put("GetGameNews g1", news);
		ShadowJData.Put("GetGameFriends g1", "f0 f1 f2 f3 f4 f5 f6");
		// The news event is answered twice; the assertions below check that Title0 still appears
		// only once.
		Host.Answer(UIType.UT_Main, EventType.ET_OnReceivedGameNews, "", 0);
		Host.Answer(UIType.UT_Main, EventType.ET_OnReceivedGameNews, "", 0);
		Host.Answer(UIType.UT_Main, EventType.ET_OnGameFriendListN, "me g1", 0);
		ListView list = List(hub, R.id.nest_main_games);
		String rows = Rows(list);
		// With six news items and seven friends, five of each are shown. Title4 and f4 are each
		// followed by a More row, and Title5 and f5 are absent.
		assertTrue(rows, rows.contains("Title4|\n" + JTypes.MORE_STRING + "|\n") && rows.contains("f4|Name f4|\n" + JTypes.MORE_STRING + "|\n"));
		assertFalse(rows, rows.contains("Title5") || rows.contains("f5") || rows.indexOf("Title0") != rows.lastIndexOf("Title0"));

		Tap(list, "Title3|");
		assertEquals("Title3", Title(hub, R.id.nest_main_games_tv_navtitle));
		Back(hub, R.id.nest_main_layout_gamesnav);
		// Position 10 must be the news More row: clicking it sends the 0 0 request and lists
		// Title5. Position 17 does the same for friends, listing f6.
		list.performItemClick(null, 10, 10);
		Host.Idle();
		assertTrue(Sent("GetGameNews g1 0 0"));
		assertTrue(Rows(List(hub, R.id.nest_main_games)).contains("Title5|"));
		Back(hub, R.id.nest_main_layout_gamesnav);
		list.performItemClick(null, 17, 17);
		Host.Idle();
		assertTrue(Sent("GetGameFriendListN me g1 0 0"));
		assertTrue(Rows(List(hub, R.id.nest_main_games)).contains("f6|Name f6|"));
	}

	@Test
	public void moreInfoShowsReleaseScreenAndInfoPage() throws Exception
	{
		MainActivity hub = SkyInfo();
		// Position 3 opens the more-info screen, titled with the game name; its request,
		// GetGameInfoView g1, is answered below.
		List(hub, R.id.nest_main_games).performItemClick(null, 3, 3);
		Host.Idle();
		assertEquals("Sky", Title(hub, R.id.nest_main_games_tv_navtitle));
		// The app's banner resource is copied into the files directory, so the screenshot path
		// points to an image that decodes.
		File screen = new File(hub.getFilesDir(), "screen.png");
		try (InputStream png = hub.getResources().openRawResource(R.drawable.banner)) {
			Files.write(screen.toPath(), png.readAllBytes());
		}
		// Game stores a fresh g1 carrying the release, the screen path and the info address before
		// the info-view answer arrives.
		GameInfo game = Game("g1", "Sky");
		game.release = "2012-05-01";
		game.screen = screen.getPath();
		game.info = "localhost/games/g1";
		Host.Answer(UIType.UT_Main, EventType.ET_OnReceiveGameInfoView, "", Host.RequestID("GetGameInfoView g1"));

		android.view.ViewGroup info = Top(hub, R.id.nest_main_games);
		String released = ((TextView) info.findViewById(R.id.nest_main_moregameinfo_released)).getText().toString();
		assertEquals(String.format(JCustomFunction.JGetString("ui_moregameinfo_released"), "2012-05-01"), released);
		Bitmap shown = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.nest_main_moregameinfo_screenshot_image)).getDrawable()).getBitmap();
		// The shown bitmap's height must match the file's image and differ from the default
		// avatar's, so showing the fallback image fails the test.
		assertEquals(JCustomFunction.GetImage(screen.getPath()).getHeight(), shown.getHeight());
		assertNotEquals(JCustomFunction.GetDefaultAvatarImage().getHeight(), shown.getHeight());
		WebView page = info.findViewById(R.id.nest_main_moregameinfo_wv_description);
		// The description page loads the info address with the http scheme put in front.
		assertEquals("http://localhost/games/g1", shadowOf(page).getLastLoadedUrl());
	}
}
