/*
 * Static JNI accessors for data held by the native layer: input length limits, and user, follower,
 * friend, message, game, news, ranking and social-score records. Get methods return objects or
 * arrays built by native code, while Fill methods take an object the caller has already created.
 */
package com.valdalin.nest.core;

import com.valdalin.nest.data.ActivateInfo;
import com.valdalin.nest.data.ArticleInfo;
import com.valdalin.nest.data.BasicUserInfo;
import com.valdalin.nest.data.FollowerInfo;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.data.LeaderBoardInfo;
import com.valdalin.nest.data.MessageInfo;
import com.valdalin.nest.data.NewsInfo;
import com.valdalin.nest.data.RankingInfo;
import com.valdalin.nest.data.SNSUserInfo;
import com.valdalin.nest.data.SocialScore;
import com.valdalin.nest.data.Status;
import com.valdalin.nest.data.UserInfo;

public class JData {
	public static native String GetUserID();
	/**
	 * Min and max pairs give the allowed length range for IDs, passwords and phone numbers; names
	 * and greetings have only an upper limit.
	 */
	public static native int GetMinIDLength();
	public static native int GetMaxIDLength();
	public static native int GetMinPwdLength();
	public static native int GetMaxPwdLength();
	public static native int GetMaxNameLength();
	public static native int GetMinPhoneLength();
	public static native int GetMaxPhoneLength();
	public static native int GetMaxGreetingLength();

	public static native Status GetStatus();
	
	public static native ActivateInfo GetActivateInfo();
	public static native int GetFollowerCount();
	public static native int GetFriendCount(String userID);
	
	public static native UserInfo GetUserInfo(String userID);
	public static native BasicUserInfo GetCurrentBasicUserInfo();
	public static native UserInfo GetCurrentUserInfo();
	public static native FollowerInfo GetFollowerInfo(String userID);
	/**
	 * Positional counterpart of the ID lookup above; GetFollowerCount gives the follower total.
	 */
	public static native FollowerInfo GetFollowerInfoFromIndex(int index);
	/**
	 * Writes into the given FollowerInfo instead of returning a new one, so the caller keeps
	 * ownership and can reuse one object across many indexes.
	 */
	public static native void FillFollowerInfoFromIndex(int index, FollowerInfo followerInfo);
	public static native FollowerInfo GetFriendInfo(String userID, String friendID);
	public static native FollowerInfo GetFriendInfoFromIndex(String userID, int index);
	public static native boolean FillMessageInfo(int index, MessageInfo messageInfo);
	public static native BasicUserInfo GetBasicUserInfo(String userID);
	public static native void FillBasicUserInfo(String businessID, BasicUserInfo userInfo);
	
	public static native int GetFollowType(String userID);
	
	public static native GameInfo GetCurrentGameInfo();
	public static native GameInfo GetGameInfo(String gameCode);
	public static native String GetGameFriends(String gameCode);
	/**
	 * News is read in two steps: get the ID array, then call GetNewsInfo for each ID.
	 */
	public static native String[] GetAllNewsID();
	public static native NewsInfo GetNewsInfo(String newsID);
	/**
	 * Takes a page number, so game news IDs come back one page per call instead of as a single
	 * list.
	 */
	public static native String[] GetAllGameNewsID(int page);
	public static native String[] GetGameCodeContainer();
	/**
	 * These array getters share their names with request methods in JRequestProcedure.
	 */
	public static native LeaderBoardInfo[] GetGameLeaderBoards(String gameCode);
	public static native RankingInfo[] GetTodayRankings();
	public static native RankingInfo[] GetLastweekRankings();
	public static native RankingInfo[] GetCountryRankings();
	public static native String[] GetGameNews(String gameCode);
	public static native RankingInfo[] GetFriendsRanking(String gamecode, String userID);
	public static native RankingInfo[] GetRankings(String gamecode);
	public static native GameInfo GetGameInfoWithIndex(int index);
	public static native RankingInfo GetUserRankingInfo(String gameCode, String userID);
	
	public static native boolean FillArticleInfo(int index, ArticleInfo articleInfo);
	public static native String[] GetNonNestFBFriends();
	public static native SNSUserInfo[] GetNonGameFBFriends();
	
	public static native SocialScore GetSocialScore(String userID);
}
