/*
 * Robolectric tests of the hub's news tab (tab 3), using helpers from GamesTabTest. The list stays
 * without the item until the core answers ET_OnReceivedAllNews, even when GetAllNewsID is set. A
 * tapped item opens a web page titled with the news title, and the nav bar's progress bar hides
 * once the page finishes loading.
 */
package com.valdalin.nest.ui.main;

import static com.valdalin.nest.ui.main.GamesTabTest.Hub;
import static com.valdalin.nest.ui.main.GamesTabTest.List;
import static com.valdalin.nest.ui.main.GamesTabTest.News;
import static com.valdalin.nest.ui.main.GamesTabTest.Rows;
import static com.valdalin.nest.ui.main.GamesTabTest.Tap;
import static com.valdalin.nest.ui.main.GamesTabTest.Top;
import static com.valdalin.nest.ui.main.Nest.Sent;
import static com.valdalin.nest.ui.main.Nest.Title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.Draleza.Host;
import com.Draleza.Main;
import com.valdalin.nest.R;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.stub.ShadowJData;
import com.valdalin.nest.ui.AndroidUIController.UIType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsTabTest
{
	@Test
	public void newsTabListsAllNewsRefreshesAndOpensAnItem()
	{
		Main main = Host.Launch().get();
		News("n1", "g1", "Sky patch");
		MainActivity hub = Hub(main, 3);
		ShadowJData.Put("GetAllNewsID", new String[] { "n1" });
		// Opening the tab requests news for all games (-1). The IDs are registered only
		// afterwards, so no row shows until the answer event.
		assertTrue(Sent("GetGameNews -1 0 0"));
		ListView list = List(hub, R.id.nest_main_news);
		assertFalse(Rows(list).contains("Sky patch"));

		// The answer uses request ID 0, not the last recorded ID as Nest.Answer does.
		Host.Answer(UIType.UT_Main, EventType.ET_OnReceivedAllNews, "", 0);
		assertTrue(Rows(list).contains("Sky patch|"));
		Tap(list, "Sky patch|");
		assertNotNull(Top(hub, R.id.nest_main_news).findViewById(R.id.nest_main_news_wv));
	}

	@Test
	public void newsItemShowsItsTitleAndPage()
	{
		Main main = Host.Launch().get();
		News("n1", "g1", "Sky patch");
		ShadowJData.Put("GetAllNewsID", new String[] { "n1" });
		MainActivity hub = Hub(main, 3);
		Tap(List(hub, R.id.nest_main_news), "Sky patch|");

		assertEquals("Sky patch", Title(hub, R.id.nest_main_news_tv_navtitle));
		WebView page = Top(hub, R.id.nest_main_news).findViewById(R.id.nest_main_news_wv);
		// The page address is built from the news ID.
		assertEquals("http://localhost/news/n1", shadowOf(page).getLastLoadedUrl());
		ProgressBar loading = GamesTabTest.Find(hub.findViewById(R.id.nest_main_layout_newsnav), ProgressBar.class);
		assertEquals(View.VISIBLE, loading.getVisibility());
		// Calling onPageFinished by hand marks the end of loading, and Host.Idle runs the
		// resulting UI update before the check.
		shadowOf(page).getWebViewClient().onPageFinished(page, "http://localhost/news/n1");
		Host.Idle();
		assertEquals(View.GONE, loading.getVisibility());
	}
}
