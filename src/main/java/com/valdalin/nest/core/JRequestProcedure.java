/*
 * Static JNI entry points for account, profile, friend, board, message, ranking, score and
 * game-info requests. JNest.Initialize calls SetDeviceToken and SetLanguageCode before native
 * InitNest. Every request method returns a long produced by native code.
 */
package com.valdalin.nest.core;

public class JRequestProcedure {
	public static native void SetLanguageCode(String languageCode);
	public static native void SetDeviceToken(String deviceToken);
	public static native void OnNetworkLoop(boolean running);
	/**
	 * Login, AutoLogin and Logout return a long like the other requests do; native code decides
	 * what the value means.
	 */
	public static native long Login(String userID, String password);
	public static native long AutoLogin();
	public static native long Logout(String userID);
	public static native long BoardDel(String articleID, int boardType);
	public static native long BoardRead(String articleID, String businessID, int articleIndex, int pageCount);
	public static native long BoardWrite(String contents, String businessID, String sourceID, String url);
	public static native long ChangeEmail(String newEmail);
	public static native long ChangeGreeting(String newGreeting);
	public static native long ChangePassword(String currentPassword, String newPassword);
	public static native long ChangePhone(String newPhone);
	/**
	 * Takes every profile field in one call, with isencode passed through as a flag.
	 */
	public static native long ChangeProfile(String name, String birthday, String gender, String greeting, String phone, boolean isencode, String email, String password);
	public static native long ChangeUserAvator(int avatorIndex);
	public static native long ChangeUserPassword(String businessID, String newPwd, String strKey);
	public static native long CheckEmail(String email);
	public static native long CheckFollower(String email);
	public static native long CheckID(String userID);
	public static native long EcertPassword(String businessID, String userID);
	public static native long EcertResend(String nestID);
	/**
	 * Friend searches pass a whole list as a String array in a single call.
	 */
	public static native long FindPhoneFriend(String[] phoneContainer);
	public static native long FindSNSFriend(int snsType, String[] userContainer);
	public static native long GetCountryRankings(String gameCode, int ranksize, int periodtype);
	public static native long GetFriendList(String businessID);
	public static native long GetFriendListOnly(String businessID);
	public static native long GetFriendScore(String businessID, String friendID);
	public static native long GetGameFriendListN(String businessID, String friendID, int isEcertOnly, int friendCount);
	public static native long GetGameFriends(String businessID, String gameCode);
	public static native long GetGameInfoView(String gameCode);
	public static native long GetGameList();
	public static native long GetGameNews(String gameCode, int categoryCode, int newsCount);
	public static native long GetLastweekRankings(String gameCode);
	public static native long GetLeaderBoardList(String gameCode);
	public static native long GetRankings(String gameCode, int rankSize, int periodType);
	public static native long GetScore(String gameCode, String businessID);
	public static native long GetSimpleFollowerListOnly(String businessID, int count, int direction);
	public static native long GetSimpleFriendListOnly(String businessID, int count, int direction);
	public static native long GetTodayRankings(String gameCode);
	/**
	 * Join passes the image bytes with an explicit imgLen, and UploadImage takes the length first;
	 * in both, the caller supplies the byte count rather than it being taken from the array.
	 */
	public static native long Join(String id, String password, String name, String email, String phone, String greeting, String birthday, String gender, String countryCode, String langCode, byte[] imgData, int imgLen);
	public static native long MessageDel(String businessID, int index);
	/**
	 * MessageRead, BoardRead and SearchUser each take a start index plus a count of items per
	 * call.
	 */
	public static native long MessageRead(String userID, int index, int count);
	public static native long MessageSend(String businessID, String content, String senderID);
	public static native long SearchUser(String pattern, int index, int viewCount);
	public static native long UserInfo(String businessID);
	public static native long UploadImage(int len, byte[] imageData, int extenstionType);
	public static native long AddFriend(String fromUserID);
	public static native long RemoveFriend(String fromUserID);
	
	/**
	 * Returns nothing; JNest's timer task posts it to the UI thread every 500 ms, so whatever
	 * native code does here runs on that thread.
	 */
	public static native void AnalyzeResult();
}
