/*
 * Robolectric runs these static methods in place of JData's, so a test seeds _values through Put
 * before the code under test reads them. Object getters hand back the very instance that was put,
 * while the Fill methods copy it field by field into the caller's object. The int getters unbox
 * what Get returns, so a key they read must hold a non-null Integer.
 */
package com.valdalin.nest.stub;

import com.valdalin.nest.core.JData;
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

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * Stands in for the native data getters of the Nest core (JData). A getter returns what the
 * host's part put under its key, the getter's name and its arguments separated by spaces (e.g.
 * "GetBasicUserInfo bob"), null too; otherwise a blank value: "" or an object whose strings are "",
 * arrays empty and nested objects present.
 */
@Implements(JData.class)
public class ShadowJData {
	public static final HashMap<String, Object> _values = new HashMap<String, Object>();

	public static void Put(String key, Object value)
	{
		_values.put(key, value);
	}

	@SuppressWarnings("unchecked")
	public static <T> T Get(String key, Class<T> type)
	{
		Object value = _values.get(key);
		return _values.containsKey(key) ? (T) value : (T) Blank(type);
	}

	/** Copies the public fields of what the host's part put under the key into the caller's object. */
	public static boolean Fill(String key, Object target)
	{
		// An absent key and a key put with null both return false and leave the target unchanged.
		// The value must carry every public instance field of the target's class, in practice the
		// same class; otherwise Field.get throws IllegalArgumentException.
		Object value = _values.get(key);
		if (value == null) {
			return false;
		}
		try {
			for (Field field : target.getClass().getFields()) {
				if (!Modifier.isStatic(field.getModifiers())) {
					field.set(target, field.get(value));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	public static Object Blank(Class<?> type)
	{
		// Primitive fields keep Java's zero default, Integer and Boolean fields get 0 and false,
		// and any other class needs a no-argument constructor.
		if (type == String.class) {
			return "";
		}
		if (type == Integer.class) {
			return 0;
		}
		if (type == Boolean.class) {
			return false;
		}
		if (type.isArray()) {
			return Array.newInstance(type.getComponentType(), 0);
		}
		try {
			Object blank = type.getDeclaredConstructor().newInstance();
			for (Field field : type.getFields()) {
				if (!field.getType().isPrimitive() && !Modifier.isStatic(field.getModifiers())) {
					field.set(blank, Blank(field.getType()));
				}
			}
			return blank;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Implementation
	protected static String GetUserID() { return Get("GetUserID", String.class); }

	@Implementation
	protected static Status GetStatus() { return Get("GetStatus", Status.class); }

	@Implementation
	protected static BasicUserInfo GetCurrentBasicUserInfo() { return Get("GetCurrentBasicUserInfo", BasicUserInfo.class); }

	@Implementation
	protected static BasicUserInfo GetBasicUserInfo(String userID) { return Get("GetBasicUserInfo " + userID, BasicUserInfo.class); }

	@Implementation
	protected static GameInfo GetCurrentGameInfo() { return Get("GetCurrentGameInfo", GameInfo.class); }

	@Implementation
	protected static GameInfo GetGameInfo(String gameCode) { return Get("GetGameInfo " + gameCode, GameInfo.class); }

	@Implementation
	protected static NewsInfo GetNewsInfo(String newsID) { return Get("GetNewsInfo " + newsID, NewsInfo.class); }

	@Implementation
	protected static int GetMinIDLength() { return Get("GetMinIDLength", Integer.class); }

	@Implementation
	protected static int GetMaxIDLength() { return Get("GetMaxIDLength", Integer.class); }

	@Implementation
	protected static int GetMinPwdLength() { return Get("GetMinPwdLength", Integer.class); }

	@Implementation
	protected static int GetMaxPwdLength() { return Get("GetMaxPwdLength", Integer.class); }

	@Implementation
	protected static int GetMaxNameLength() { return Get("GetMaxNameLength", Integer.class); }

	@Implementation
	protected static int GetMinPhoneLength() { return Get("GetMinPhoneLength", Integer.class); }

	@Implementation
	protected static int GetMaxPhoneLength() { return Get("GetMaxPhoneLength", Integer.class); }

	@Implementation
	protected static int GetMaxGreetingLength() { return Get("GetMaxGreetingLength", Integer.class); }

	@Implementation
	protected static ActivateInfo GetActivateInfo() { return Get("GetActivateInfo", ActivateInfo.class); }

	@Implementation
	protected static int GetFriendCount(String userID) { return Get("GetFriendCount" + " " + userID, Integer.class); }

	@Implementation
	protected static UserInfo GetUserInfo(String userID) { return Get("GetUserInfo" + " " + userID, UserInfo.class); }

	@Implementation
	protected static UserInfo GetCurrentUserInfo() { return Get("GetCurrentUserInfo", UserInfo.class); }

	@Implementation
	protected static FollowerInfo GetFriendInfoFromIndex(String userID, int index) { return Get("GetFriendInfoFromIndex" + " " + userID + " " + index, FollowerInfo.class); }

	@Implementation
	protected static boolean FillMessageInfo(int index, MessageInfo messageInfo) { return Fill("FillMessageInfo" + " " + index, messageInfo); }

	@Implementation
	protected static void FillBasicUserInfo(String businessID, BasicUserInfo userInfo) { Fill("FillBasicUserInfo" + " " + businessID, userInfo); }

	@Implementation
	protected static int GetFollowType(String userID) { return Get("GetFollowType" + " " + userID, Integer.class); }

	@Implementation
	protected static String GetGameFriends(String gameCode) { return Get("GetGameFriends" + " " + gameCode, String.class); }

	@Implementation
	protected static String[] GetAllNewsID() { return Get("GetAllNewsID", String[].class); }

	@Implementation
	protected static String[] GetAllGameNewsID(int page) { return Get("GetAllGameNewsID" + " " + page, String[].class); }

	@Implementation
	protected static String[] GetGameCodeContainer() { return Get("GetGameCodeContainer", String[].class); }

	@Implementation
	protected static LeaderBoardInfo[] GetGameLeaderBoards(String gameCode) { return Get("GetGameLeaderBoards" + " " + gameCode, LeaderBoardInfo[].class); }

	@Implementation
	protected static RankingInfo[] GetLastweekRankings() { return Get("GetLastweekRankings", RankingInfo[].class); }

	@Implementation
	protected static RankingInfo[] GetCountryRankings() { return Get("GetCountryRankings", RankingInfo[].class); }

	@Implementation
	protected static String[] GetGameNews(String gameCode) { return Get("GetGameNews" + " " + gameCode, String[].class); }

	@Implementation
	protected static RankingInfo[] GetFriendsRanking(String gamecode, String userID) { return Get("GetFriendsRanking" + " " + gamecode + " " + userID, RankingInfo[].class); }

	@Implementation
	protected static RankingInfo[] GetRankings(String gamecode) { return Get("GetRankings" + " " + gamecode, RankingInfo[].class); }

	@Implementation
	protected static RankingInfo GetUserRankingInfo(String gameCode, String userID) { return Get("GetUserRankingInfo" + " " + gameCode + " " + userID, RankingInfo.class); }

	@Implementation
	protected static boolean FillArticleInfo(int index, ArticleInfo articleInfo) { return Fill("FillArticleInfo" + " " + index, articleInfo); }

	@Implementation
	protected static String[] GetNonNestFBFriends() { return Get("GetNonNestFBFriends", String[].class); }

	@Implementation
	protected static SNSUserInfo[] GetNonGameFBFriends() { return Get("GetNonGameFBFriends", SNSUserInfo[].class); }

	@Implementation
	protected static SocialScore GetSocialScore(String userID) { return Get("GetSocialScore" + " " + userID, SocialScore.class); }
}
