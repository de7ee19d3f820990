/*
 * Tests leaderboards under Robolectric: a friend's games lead to each game's boards, and the
 * current game's board list and ranking filters are checked. Boards opens the hub on tab 0 with a
 * leaderboards parameter and answers the board-list request. Each later step fills ShadowJData
 * first, then answers the named request through Answer, which finds the request's ID with
 * Host.RequestID.
 */
package com.valdalin.nest.ui.main;

import static com.valdalin.nest.ui.main.GamesTabTest.*;
import static com.valdalin.nest.ui.main.Nest.Sent;
import static com.valdalin.nest.ui.main.Nest.Title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Draleza.Host;
import com.Draleza.Main;
import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.data.LeaderBoardInfo;
import com.valdalin.nest.data.RankingInfo;
import com.valdalin.nest.stub.ShadowJData;
import com.valdalin.nest.ui.AndroidUIController.UIType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamesLeaderboardsTest
{
	static LeaderBoardInfo Board(String code, String name)
	{
		LeaderBoardInfo board = new LeaderBoardInfo();
		board.code = code;
		board.name = name;
		board.icon = "";
		return board;
	}

	/** count rankings of users prefix1, prefix2, ... */
	static RankingInfo[] Ranks(String prefix, int count)
	{
		// Rank i+1 gets the score 1000 - i, so 20 ranks run from 1000 down to 981. Every country
		// is a two-part string whose second part, Seoul, is what the rows show.
		RankingInfo[] ranks = new RankingInfo[count];
		for (int i = 0; i < count; i++) {
			ranks[i] = (RankingInfo) ShadowJData.Blank(RankingInfo.class);
			ranks[i].userID = prefix + (i + 1);
			ranks[i].ranking = i + 1;
			ranks[i].score = 1000 - i;
			ranks[i].country = "KR Seoul";
		}
		return ranks;
	}

	/** The hub opened on the current game's leaderboards, as the game asks for them; its boards answered. */
	static MainActivity Boards()
	{
		Main main = Host.Launch().get();
		ShadowJData.Put("GetCurrentGameInfo", Game("g1", "Sky"));
		ShadowJData.Put("GetUserID", "me");
		// The empty string and leaderboards are passed to OpenHub as extra parameters after the
		// tab.
		MainActivity hub = Hub(main, 0, "", "leaderboards");
		// Two boards, b1 Top score and b2 Distance, answered with the ID of the GetLeaderBoardList
		// g1 request.
		ShadowJData.Put("GetGameLeaderBoards g1", new LeaderBoardInfo[] { Board("b1", "Top score"), Board("b2", "Distance") });
		Host.Answer(UIType.UT_Main, EventType.ET_OnReceivedGameLeaderBoards, "", Host.RequestID("GetLeaderBoardList g1"));
		return hub;
	}

	static void Answer(EventType event, String request, String params)
	{
		// The request string only locates the ID, so it may differ from the params. For example,
		// the friend-list step uses a key ending in 1 6 but passes just f0.
		Host.Answer(UIType.UT_Main, event, params, Host.RequestID(request));
	}

	@Test
	public void usersGamesLeadToEachGamesLeaderboards()
	{
		// Starts from the Sky info screen, adds game Sea and friend f0 in g1, then opens f0's
		// profile and answers its user info with games g1 and g2.
		MainActivity hub = GamesInfoTest.SkyInfo();
		Game("g2", "Sea");
		Friend("f0");
		ShadowJData.Put("GetGameFriends g1", "f0");
		Host.Answer(UIType.UT_Main, EventType.ET_OnGameFriendListN, "me g1", 0);
		Tap(List(hub, R.id.nest_main_games), "Name f0|");
		User("GetUserInfo f0", "g1", "g2");
		Answer(EventType.ET_OnReceiveUserInfo, "UserInfo f0", "f0");
		Answer(EventType.ET_OnFriendGetsFriend, "GetSimpleFriendListOnly f0 1 6", "f0");
		// The profile's leaderboards row lists both of f0's games; each game row sends its own
		// GetLeaderBoardList.
		Tap(List(hub, R.id.nest_main_games), JCustomFunction.JGetString("ui_leaderboards"));

		ListView games = List(hub, R.id.nest_main_games);
		String rows = Rows(games);
		assertTrue(rows, rows.contains("Sky|Co|") && rows.contains("Sea|Co|"));
		Tap(games, "Sea|");
		assertTrue(Sent("GetLeaderBoardList g2"));
		// Back returns to the games list, so the Sky row is tapped on the same list view.
		Back(hub, R.id.nest_main_layout_gamesnav);
		Tap(games, "Sky|");
		assertTrue(Sent("GetLeaderBoardList g1"));
	}

	@Test
	public void gameLeaderboardsListTheBoardsAndOpenTheirRankings()
	{
		MainActivity hub = Boards();
		ListView boards = List(hub, R.id.nest_main_home);
		// Both boards must appear on consecutive rows, in that order.
		assertTrue(Rows(boards).contains("Top score|\nDistance|"));
		Tap(boards, "Distance|");
		assertEquals("Distance", Title(hub, R.id.nest_main_home_tv_navtitle));
		// A board asks for 20 ranks starting at 1 and for the user's own score; More later asks
		// for 21 20.
		assertTrue(Sent("GetRankings b2 1 20") && Sent("GetScore me b2"));
	}

	@Test
	public void rankingsThatAreMissingEndTheLoadingSoAnotherFilterCanBeChosen()
	{
		MainActivity hub = Boards();
		Tap(List(hub, R.id.nest_main_home), "Top score|");
		// A null rankings answer must still end the loading, so the last-week button then sends
		// its request.
		ShadowJData.Put("GetRankings b1", null);
		Answer(EventType.ET_OnReceivedRankings, "GetRankings b1 1 20", "");
		Click(Top(hub, R.id.nest_main_home).findViewById(R.id.nest_main_leaderboard_bt_lastweek));
		assertTrue(Sent("GetLastweekRankings b1"));
	}

	@Test
	public void rankingsShowAllLastWeekNationalAndFriendsInPagesWithTheUsersRow()
	{
		MainActivity hub = Boards();
		Tap(List(hub, R.id.nest_main_home), "Top score|");
		ViewGroup board = Top(hub, R.id.nest_main_home);
		ListView list = List(hub, R.id.nest_main_home);
		// mine is the user's own row; it sits apart from the list and is checked with Texts.
		View mine = board.findViewById(R.id.nest_main_leaderboard_layout_myrank);
		ShadowJData.Put("GetRankings b1", Ranks("u", 20));
		Answer(EventType.ET_OnReceivedRankings, "GetRankings b1 1 20", "");
		// The own row takes ranking 7 and Ranks' score of 1000, shown as 7. me|1000|.
		RankingInfo me = Ranks("me", 1)[0];
		me.userID = "me";
		me.ranking = 7;
		ShadowJData.Put("GetUserRankingInfo me b1", me);
		Answer(EventType.ET_OnReceivedScore, "GetScore me b1", "");
		String rows = Rows(list);
		// A row reads rank, ID, city and score: 1. u1 at 1000 through 20. u20 at 981, then More.
		assertTrue(rows, rows.contains("1. u1|Seoul|1000|\n") && rows.contains("20. u20|Seoul|981|\n" + JTypes.MORE_STRING + "|\n"));
		assertEquals("7. me|1000|", Texts(mine));

		Tap(list, JTypes.MORE_STRING);
		ShadowJData.Put("GetRankings b1", Ranks("v", 3));
		// The second page continues the numbering: v1..v3 appear as 21 to 23 after u20, while v3
		// keeps its own score of 998.
		Answer(EventType.ET_OnReceivedRankings, "GetRankings b1 21 20", "");
		rows = Rows(list);
		assertTrue(rows, rows.contains("20. u20|Seoul|981|\n21. v1|") && rows.endsWith("23. v3|Seoul|998|\n"));

		// Last week shows only its two ranks, with no More, and hides the user's row.
		Click(board.findViewById(R.id.nest_main_leaderboard_bt_lastweek));
		ShadowJData.Put("GetLastweekRankings", Ranks("w", 2));
		Answer(EventType.ET_OnReceivedLastWeekRankings, "GetLastweekRankings b1", "");
		assertEquals("\n1. w1|Seoul|1000|\n2. w2|Seoul|999|\n", Rows(list));
		assertEquals(View.GONE, mine.getVisibility());

		Click(board.findViewById(R.id.nest_main_leaderboard_bt_country));
		ShadowJData.Put("GetCountryRankings", Ranks("n", 20));
		Answer(EventType.ET_OnReceivedCountryRankings, "GetCountryRankings b1 1 20", "");
		rows = Rows(list);
		// Country rows show the locale code after its first three characters where the city would
		// be; a full page of 20 again ends in More.
		assertTrue(rows, rows.contains("\n1. n1|") && rows.endsWith("20. n20|" + JCustomFunction.GetLocaleCode().substring(3) + "|981|\n" + JTypes.MORE_STRING + "|\n"));
		assertEquals(View.GONE, mine.getVisibility());
		Tap(list, JTypes.MORE_STRING);
		assertTrue(Sent("GetCountryRankings b1 21 20"));
		Answer(EventType.ET_OnReceivedCountryRankings, "GetCountryRankings b1 21 20", "");

		Click(board.findViewById(R.id.nest_main_leaderboard_bt_friends));
		// The user is second among friends: the list shows me at 999, while the own row reads rank
		// 2 with score 1000.
		RankingInfo[] friends = Ranks("f", 2);
		friends[1].userID = "me";
		ShadowJData.Put("GetFriendsRanking me b1", friends);
		Answer(EventType.ET_OnReceivedFriendRankings, "GetFriendScore me b1", "");
		assertEquals("\n1. f1|Seoul|1000|\n2. me|Seoul|999|\n", Rows(list));
		assertEquals("2. me|1000|", Texts(mine));
	}
}
