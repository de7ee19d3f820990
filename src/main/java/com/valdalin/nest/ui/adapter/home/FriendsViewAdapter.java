/*
 * Shows up to four friends of the current game on the home screen, ordered by social score, with
 * placeholder slots for the rest, and passes a tap on a slot to the home controller. UpdateData
 * loads the friend IDs from JData into _socialFriendIDContainer and sorts them with UserCompare.
 * The slot listeners read that same list at click time, so a tapped slot maps to the friend shown
 * there. Destroy detaches the listeners and drops the list and controller references.
 */
package com.valdalin.nest.ui.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.data.BasicUserInfo;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.data.SocialScore;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.adapter.SingleViewAdapter;
import com.valdalin.nest.ui.main.HomeLayoutController;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class FriendsViewAdapter extends SingleViewAdapter {
	public HomeLayoutController _homeLayoutController;
	public ViewGroup _parentLayout;
	public LayoutStackController _layoutStackController;
	public Activity _activity;
	/**
	 * Number of avatar slots in the layout; friends beyond this are sorted but not displayed.
	 */
	private static final int COUNT = 4;
	public Vector<String> _socialFriendIDContainer = new Vector<String>();
	/**
	 * Static placeholder image for unused slots, decoded when first needed and shared by all
	 * instances.
	 */
	private static Bitmap _emptyAvatar;
	
	
	@Override
	public void Destroy() {
		_homeLayoutController = null;
		_parentLayout = null;
		_layoutStackController = null;
		_activity = null;
		
		// Listeners are cleared only if a view exists, and each button is null-checked on its own.
		if (_view != null) {
			ImageButton ib1 = (ImageButton)_view.findViewById(R.id.nest_friendslayout_ib_avatar1);
			ImageButton ib2 = (ImageButton)_view.findViewById(R.id.nest_friendslayout_ib_avatar2);
			ImageButton ib3 = (ImageButton)_view.findViewById(R.id.nest_friendslayout_ib_avatar3);
			ImageButton ib4 = (ImageButton)_view.findViewById(R.id.nest_friendslayout_ib_avatar4);
			if(ib1 != null)ib1.setOnClickListener(null);
			if(ib2 != null)ib2.setOnClickListener(null);
			if(ib3 != null)ib3.setOnClickListener(null);
			if(ib4 != null)ib4.setOnClickListener(null);
		}
		
		if (_socialFriendIDContainer != null)
		{
			_socialFriendIDContainer.clear();
			_socialFriendIDContainer = null;
		}
		
		super.Destroy();
	}

	public FriendsViewAdapter(Context context) {
		super(context);
	}
	
	@Override
	protected int GetViewID() {
		return R.layout.nest_friendslayout;
	}
	
	@Override
	protected void SetContent(View v) {
		// SetResource does nothing, and the listeners are attached before the first UpdateData
		// fills the slots.
		SetResource();
		SetButtonListener();
		// getInfo 시도
		UpdateData();
	}

	private void SetResource() { 	
		
	}

	public void UpdateData() {
		if(_view != null)
		{				
			ImageView iv1 = (ImageView)_view.findViewById(R.id.nest_friendslayout_iv_avatar1);
			ImageView iv2 = (ImageView)_view.findViewById(R.id.nest_friendslayout_iv_avatar2);
			ImageView iv3 = (ImageView)_view.findViewById(R.id.nest_friendslayout_iv_avatar3);
			ImageView iv4 = (ImageView)_view.findViewById(R.id.nest_friendslayout_iv_avatar4);
			TextView tv1 = (TextView)_view.findViewById(R.id.nest_friendslayout_tv_id1);
			TextView tv2 = (TextView)_view.findViewById(R.id.nest_friendslayout_tv_id2);
			TextView tv3 = (TextView)_view.findViewById(R.id.nest_friendslayout_tv_id3);
			TextView tv4 = (TextView)_view.findViewById(R.id.nest_friendslayout_tv_id4);

			BasicUserInfo basicUserInfo;
			
			GameInfo gameInfo = JData.GetCurrentGameInfo();	
			String gameFriendString  = JData.GetGameFriends (gameInfo.code);
			// The guard matters because splitting an empty string yields one empty token, which
			// would count as a friend.
			String[] gameFriendContainer = new String[0];
			if(gameFriendString.length() != 0)
				gameFriendContainer = gameFriendString.split(" ");		
			// The list is rebuilt from scratch on every refresh, so repeated calls never pile up
			// IDs.
			_socialFriendIDContainer.clear();
			
			for(int i = 0; i < gameFriendContainer.length; i++)
			{
				_socialFriendIDContainer.add(gameFriendContainer[i]);
			}
			Collections.sort(_socialFriendIDContainer, new UserCompare());
			
			// Capped at COUNT: with 6 friends, count is 4 and only the top four sorted IDs are
			// shown.
			int count = gameFriendContainer.length > COUNT ? COUNT : gameFriendContainer.length; 
			
			// Cases fall through from the highest filled slot down to slot 1. For count 2, slots 2
			// and 1 are filled from sorted positions 1 and 0.
			switch(count)
			{
			case 4:
				basicUserInfo = JData.GetBasicUserInfo(_socialFriendIDContainer.get(3));
				Bitmap avatarBitmap4 = JCustomFunction.GetAvatarImage(basicUserInfo.userID);
				iv4.setImageBitmap(avatarBitmap4);
				tv4.setText(basicUserInfo.userID);
			case 3:
				basicUserInfo = JData.GetBasicUserInfo(_socialFriendIDContainer.get(2));
				Bitmap avatarBitmap3 = JCustomFunction.GetAvatarImage(basicUserInfo.userID);
				iv3.setImageBitmap(avatarBitmap3);
				tv3.setText(basicUserInfo.userID);
			case 2:
				basicUserInfo = JData.GetBasicUserInfo(_socialFriendIDContainer.get(1));
				Bitmap avatarBitmap2 = JCustomFunction.GetAvatarImage(basicUserInfo.userID);
				iv2.setImageBitmap(avatarBitmap2);
				tv2.setText(basicUserInfo.userID);
			case 1:
				basicUserInfo = JData.GetBasicUserInfo(_socialFriendIDContainer.get(0));
				Bitmap avatarBitmap1 = JCustomFunction.GetAvatarImage(basicUserInfo.userID);
				iv1.setImageBitmap(avatarBitmap1);
				tv1.setText(basicUserInfo.userID);
				break;
			default:
				break;
			}
			if (_emptyAvatar == null)
				_emptyAvatar = BitmapFactory.decodeResource(_context.getResources(), R.drawable.emptyfriend);
			
			// This second fall-through fills the unused slots with the placeholder. For count 2,
			// cases 2 and 3 blank slots 3 and 4; for count 0, all four are blanked; count 4 hits
			// default and changes nothing.
			switch(count)
			{
			case 0:
				iv1.setImageBitmap(_emptyAvatar);
				tv1.setText("");
			case 1:
				iv2.setImageBitmap(_emptyAvatar);
				tv2.setText("");
			case 2:
				iv3.setImageBitmap(_emptyAvatar);
				tv3.setText("");
			case 3:
				iv4.setImageBitmap(_emptyAvatar);
				tv4.setText("");
				break;
			default:
				break;
			}
			
			_view.refreshDrawableState();
		}		
	}

	private void SetButtonListener() {
		ImageButton avatarButton1 = (ImageButton)_view.findViewById(R.id.nest_friendslayout_ib_avatar1);			
		ImageButton avatarButton2 = (ImageButton)_view.findViewById(R.id.nest_friendslayout_ib_avatar2);
		ImageButton avatarButton3 = (ImageButton)_view.findViewById(R.id.nest_friendslayout_ib_avatar3);
		ImageButton avatarButton4 = (ImageButton)_view.findViewById(R.id.nest_friendslayout_ib_avatar4);
		
		avatarButton1.setOnClickListener(new AvatarClickListener(0));
		avatarButton2.setOnClickListener(new AvatarClickListener(1));
		avatarButton3.setOnClickListener(new AvatarClickListener(2));
		avatarButton4.setOnClickListener(new AvatarClickListener(3));
	}
	
	public class AvatarClickListener implements View.OnClickListener  {
		private int _index;
		
		AvatarClickListener(int index) {
			_index = index;
		}
		
		@Override
		public void onClick(View v) {
			String userID = null;
			// A slot with no friend behind it passes a null user ID to GotoFriendLayoutController.
			if (FriendsViewAdapter.this._socialFriendIDContainer.size() > _index)
				userID = FriendsViewAdapter.this._socialFriendIDContainer.get(_index);
			FriendsViewAdapter.this._homeLayoutController.GotoFriendLayoutController(userID);
		}
	}

	/**
	 * Orders IDs by descending social score and breaks ties by larger socialTime first. Scores 10
	 * and 7 put the 10 first; equal scores with times 200 and 150 put the 200 first; equal score
	 * and time compare as 0.
	 */
	public static class UserCompare implements Comparator<String> {
		@Override
		public int compare(String userID1, String userID2) {		
			SocialScore score1 = JData.GetSocialScore(userID1);
			SocialScore score2 = JData.GetSocialScore(userID2);
			
			return score1.socialScore > score2.socialScore ? -1 : (score1.socialScore == score2.socialScore ? (score1.socialTime > score2.socialTime ? -1 : (score1.socialTime < score2.socialTime ? 1 : 0)) : 1);
		}
	}
}
