package com.valdalin.nest.core;

public class JTypes {	
	public static final String PLATFORM_NAME = "Android";
	public static final int MEGA_BYTE = 1048576;

	public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";

	public static final String NO_DEVICE_ID = "NO_DEVICE_ID";
	public static final int T_STORE = 2;
	public static final int GOOGLE_MARKET = 1;
	
	// Image selection
	public static final int CAMERA_PIC_REQUEST = 8923;
	public static final int GALLERY_PIC_REQUEST = 8924;
	
	public static final String NEST_VERSION = "1.1.3";
	
	public static final long INVALID_REQUEST_ID	= 0;

	public static enum FollowType
	{
		FT_None,
		FT_Friend,
		FT_FollowTo,
		FT_FollowFrom,
	}
	
	
	public static enum SNSType
	{
		SNS_None,
		SNS_Facebook,
		SNS_Twitter,
		SNS_Me2Day,
	}
	
	public static enum EventType
	{
		ET_OnLogin,
		ET_OnLogout,
		ET_OnJoin,
		ET_OnReceiveFriendList,
		ET_OnFollowerAdded,
		ET_OnFollowerRemoved,
		ET_OnAutoLogin,
		ET_OnJoinIDOK,
		ET_OnJoinDuplicatedID,
		ET_OnJoinInvalidLetterCount,
		ET_OnJoinInvalidLetters,
		ET_OnJoinEMailOK,
		ET_OnJoinDuplicatedEMail,		
		ET_OnSScoreUpdate,
		ET_OnChangedScore,
        ET_OnUpdated,
        ET_OnUpdateCommitted,
        ET_OnLocationUpdated,
        ET_OnReceiveUserInfo,
        ET_OnReceiveAutoID,
        ET_OnChangeGreeting,
        ET_OnReceiveDeviceUserList,
        ET_OnSearchUser,
        ET_OnChangedAvatar,
        ET_OnDeletedPicture,
        ET_OnChangedName,
        ET_OnChangedEmail,
        ET_OnChangedPwd,
        ET_OnChangedPwdWrongOld,
        ET_OnChangedPwdSameOld,
        ET_OnChangedPhone,
        ET_OnChangedBirthdate,
        ET_OnChangedGender,
        ET_OnChangedProfile,
        ET_OnSNSFindFriend,
        ET_OnReceiveGameFriendList,
        ET_OnReceiveGameList,
        ET_OnImageUploaded,
        ET_OnReceiveGameInfo,
        ET_OnReceiveGameInfoDetail,
        ET_OnReceiveGameInfoView,
        ET_OnReceivedAllNews,
        ET_OnReceivedGameNews,
        ET_OnReceivedSNSNews,
        ET_OnReceivedNewsDetail,
        ET_OnScoreUpdated,
        ET_OnReceivedGameLeaderBoards,
        ET_OnReceivedScore,
        ET_OnReceivedRankings,
        ET_OnReceivedFriendRankings,
        ET_OnReceivedAwardInfo,
        ET_OnUpdatedAwardInfo,
        ET_OnFoundPhoneFriend,        
        ET_OnReceivedCountryRankings,        
        ET_OnReceivedTodayRankings,        
        ET_OnReceivedLastWeekRankings,        
        ET_OnReceivedRegionRankings,        
        ET_OnReceivedMapRankings,
        ET_OnUserCancelLoginConnectionRetry,
        ET_OnGameFriendListN,
        ET_OnFriendGetFriend,
        ET_OnFriendGetsFriend,
        ET_OnFriendGetsFollower,
        ET_OnFriendCheckFollower,
        ET_OnSendEcert,
        ET_OnUserAvators,
        ET_OnGameSSList,
        ET_OnBDRead,
        ET_OnBDWrite,
        ET_OnBDWriteError,
        ET_OnBDDel,
        ET_OnMsgRead,
        ET_OnMsgSend,
        ET_OnMsgDel,
        ET_OnLoginKey,
        ET_OnWrongResponseCode,
        ET_OnStartLoginProcess,
        ET_OnLoginUserInfo,
        ET_OnEndLoadingProcess,
        ET_OnClosed,
        ET_OnShow,
        ET_OnFunction,
        ET_OnPushAlertNotification,
        ET_OnSignupButton,
        ET_OnFacebookInvitingMessage,
        ET_OnSNSChgInfo,
        ET_OnEcertPwd,
        ET_OnEcertResend,
        ET_OnNotifiedNewFollowerCount,
        ET_OnNotifiedNewNewsCount,
        ET_OnRenewUserNews,
        ET_OnInvalidData,
        ET_OnUnderTheConstruction,
        ET_OnServerError,
        ET_OnNomoreAddFriend,
        ET_OnReceivedUserAvatar,
        ET_OnLoginCancelled,
        ET_OnBeginAvatarFileManagement,
        ET_OnRemovedAvatarFile,
        ET_OnFinishedAvatarFileManagement,        

        
        //////////////////////////////////////////////////////////////////////////
        //
        // DO NOT EDIT BELOW ENUM !!
        //			
		ETCount,
		
		//////////////////////////////////////////////////////////////////////////
		// Client Side Event Type !!
		//
		CET_OnFacebookLogin,
		CET_OnFacebookLogout,
		CET_OnUserImage,
	}

	public final static String NEST_NAME = JCustomFunction.JGetString("nest_string");
	public final static String MORE_STRING = JCustomFunction.JGetString("ui_more");
	public final static String OK_STRING = JCustomFunction.JGetString("ui_ok");
	public final static String YES_STRING = JCustomFunction.JGetString("ui_yes");
	public final static String NO_STRING = JCustomFunction.JGetString("ui_no");
	public final static String ALLFRIENDS_STRING = JCustomFunction.JGetString("ui_allfriends");
	
	public static final int MAX_MESSAGE_LETTERCOUNT = 140;
}
