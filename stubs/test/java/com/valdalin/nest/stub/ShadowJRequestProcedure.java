/*
 * Robolectric runs these static methods in place of JRequestProcedure's. Every recorded call, the
 * void ones included, takes the next id from the static counter, so ids run 1, 2, 3 in call order
 * until a test resets _lastRequestID. Request is synchronized on the class, so the list and the
 * counter stay in step across threads. AnalyzeResult only counts its calls.
 */
package com.valdalin.nest.stub;

import com.valdalin.nest.core.JRequestProcedure;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the native request calls of the Nest core (JRequestProcedure). Each call is
 * recorded as its name and arguments, separated by spaces, and a request returns a new non-zero
 * id. No server is asked: the host's part answers through AndroidUIController.UIUpdateDlg.
 */
@Implements(JRequestProcedure.class)
public class ShadowJRequestProcedure {
	public static final List<String> _requests = new ArrayList<String>();
	public static int _analyzeCount = 0;
	public static long _lastRequestID = 0;
	/** The last byte array a request carried (an uploaded image). */
	public static byte[] _bytes;

	/**
	 * Records "name arg1 arg2 ..." (arrays as their elements) and returns a new request id.
	 */
	public static synchronized long Request(String name, Object... args)
	{
		StringBuilder call = new StringBuilder(name);
		for (Object arg : args) {
			// A byte array is kept whole in _bytes but, not being an Object[], is appended by its
			// default toString. A null image is appended as "null" and leaves _bytes as it was.
			// String arrays show their elements: FindPhoneFriend with {"a","b"} records
			// "FindPhoneFriend [a, b]".
			if (arg instanceof byte[]) {
				_bytes = (byte[]) arg;
			}
			call.append(' ').append(arg instanceof Object[] ? Arrays.toString((Object[]) arg) : arg);
		}
		_requests.add(call.toString());
		return ++_lastRequestID;
	}

	@Implementation
	protected static void AnalyzeResult() { _analyzeCount++; }

	@Implementation
	protected static void SetLanguageCode(String languageCode) { Request("SetLanguageCode", languageCode); }

	@Implementation
	protected static void SetDeviceToken(String deviceToken) { Request("SetDeviceToken", deviceToken); }

	@Implementation
	protected static void OnNetworkLoop(boolean running) { Request("OnNetworkLoop", running); }

	@Implementation
	protected static long Login(String userID, String password) { return Request("Login", userID, password); }

	@Implementation
	protected static long AutoLogin() { return Request("AutoLogin"); }

	@Implementation
	protected static long Logout(String userID) { return Request("Logout", userID); }

	@Implementation
	protected static long BoardDel(String articleID, int boardType) { return Request("BoardDel", articleID, boardType); }

	@Implementation
	protected static long BoardRead(String articleID, String businessID, int articleIndex, int pageCount) { return Request("BoardRead", articleID, businessID, articleIndex, pageCount); }

	@Implementation
	protected static long BoardWrite(String contents, String businessID, String sourceID, String url) { return Request("BoardWrite", contents, businessID, sourceID, url); }

	@Implementation
	protected static long ChangeEmail(String newEmail) { return Request("ChangeEmail", newEmail); }

	@Implementation
	protected static long ChangeGreeting(String newGreeting) { return Request("ChangeGreeting", newGreeting); }

	@Implementation
	protected static long ChangePassword(String currentPassword, String newPassword) { return Request("ChangePassword", currentPassword, newPassword); }

	@Implementation
	protected static long ChangePhone(String newPhone) { return Request("ChangePhone", newPhone); }

	@Implementation
	protected static long ChangeProfile(String name, String birthday, String gender, String greeting, String phone, boolean isencode, String email, String password) { return Request("ChangeProfile", name, birthday, gender, greeting, phone, isencode, email, password); }

	@Implementation
	protected static long ChangeUserAvator(int avatorIndex) { return Request("ChangeUserAvator", avatorIndex); }

	@Implementation
	protected static long ChangeUserPassword(String businessID, String newPwd, String strKey) { return Request("ChangeUserPassword", businessID, newPwd, strKey); }

	@Implementation
	protected static long CheckEmail(String email) { return Request("CheckEmail", email); }

	@Implementation
	protected static long CheckID(String userID) { return Request("CheckID", userID); }

	@Implementation
	protected static long EcertPassword(String businessID, String userID) { return Request("EcertPassword", businessID, userID); }

	@Implementation
	protected static long EcertResend(String nestID) { return Request("EcertResend", nestID); }

	@Implementation
	protected static long FindPhoneFriend(String[] phoneContainer) { return Request("FindPhoneFriend", phoneContainer); }

	@Implementation
	protected static long FindSNSFriend(int snsType, String[] userContainer) { return Request("FindSNSFriend", snsType, userContainer); }

	@Implementation
	protected static long GetCountryRankings(String gameCode, int ranksize, int periodtype) { return Request("GetCountryRankings", gameCode, ranksize, periodtype); }

	@Implementation
	protected static long GetFriendListOnly(String businessID) { return Request("GetFriendListOnly", businessID); }

	@Implementation
	protected static long GetFriendScore(String businessID, String friendID) { return Request("GetFriendScore", businessID, friendID); }

	@Implementation
	protected static long GetGameFriendListN(String businessID, String friendID, int isEcertOnly, int friendCount) { return Request("GetGameFriendListN", businessID, friendID, isEcertOnly, friendCount); }

	@Implementation
	protected static long GetGameInfoView(String gameCode) { return Request("GetGameInfoView", gameCode); }

	@Implementation
	protected static long GetGameList() { return Request("GetGameList"); }

	@Implementation
	protected static long GetGameNews(String gameCode, int categoryCode, int newsCount) { return Request("GetGameNews", gameCode, categoryCode, newsCount); }

	@Implementation
	protected static long GetLastweekRankings(String gameCode) { return Request("GetLastweekRankings", gameCode); }

	@Implementation
	protected static long GetLeaderBoardList(String gameCode) { return Request("GetLeaderBoardList", gameCode); }

	@Implementation
	protected static long GetRankings(String gameCode, int rankSize, int periodType) { return Request("GetRankings", gameCode, rankSize, periodType); }

	@Implementation
	protected static long GetScore(String gameCode, String businessID) { return Request("GetScore", gameCode, businessID); }

	@Implementation
	protected static long GetSimpleFollowerListOnly(String businessID, int count, int direction) { return Request("GetSimpleFollowerListOnly", businessID, count, direction); }

	@Implementation
	protected static long GetSimpleFriendListOnly(String businessID, int count, int direction) { return Request("GetSimpleFriendListOnly", businessID, count, direction); }

	@Implementation
	protected static long Join(String id, String password, String name, String email, String phone, String greeting, String birthday, String gender, String countryCode, String langCode, byte[] imgData, int imgLen) { return Request("Join", id, password, name, email, phone, greeting, birthday, gender, countryCode, langCode, imgData, imgLen); }

	@Implementation
	protected static long MessageDel(String businessID, int index) { return Request("MessageDel", businessID, index); }

	@Implementation
	protected static long MessageRead(String userID, int index, int count) { return Request("MessageRead", userID, index, count); }

	@Implementation
	protected static long MessageSend(String businessID, String content, String senderID) { return Request("MessageSend", businessID, content, senderID); }

	@Implementation
	protected static long SearchUser(String pattern, int index, int viewCount) { return Request("SearchUser", pattern, index, viewCount); }

	@Implementation
	protected static long UserInfo(String businessID) { return Request("UserInfo", businessID); }

	@Implementation
	protected static long UploadImage(int len, byte[] imageData, int extenstionType) { return Request("UploadImage", len, imageData, extenstionType); }

	@Implementation
	protected static long AddFriend(String fromUserID) { return Request("AddFriend", fromUserID); }

	@Implementation
	protected static long RemoveFriend(String fromUserID) { return Request("RemoveFriend", fromUserID); }
}
