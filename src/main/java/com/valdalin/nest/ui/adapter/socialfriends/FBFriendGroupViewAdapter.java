/*
 * Renders each row of a one-line list of Facebook friends: a thumbnail, a name and an action
 * button. A row whose SNSUserInfo carries a userID gets an "Add" button that sends a friend
 * request through JRequestProcedure.AddFriend; otherwise it gets an "Invite" button that posts to
 * that friend's wall through _facebookLib. The owner must set the public fields _snsNameMap and
 * _facebookLib before rows are bound or clicked, because SetContent reads the map and the invite
 * click reads the library.
 */
package com.valdalin.nest.ui.adapter.socialfriends;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.data.SNSUserInfo;
import com.valdalin.nest.sns.facebook.FacebookLib;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.ui.adapter.OneLineGroupViewAdapter;
import com.valdalin.nest.utility.NestDebug;

import java.util.ArrayList;
import java.util.Map;

public class FBFriendGroupViewAdapter extends OneLineGroupViewAdapter {

	public FacebookLib _facebookLib;
	public Map<String, String> _snsNameMap;

	public FBFriendGroupViewAdapter(Context context, int textViewResourceId, ArrayList<Data> objects) {
		super(context, textViewResourceId, objects);
	}

	protected int GetBackgroundID() {
		return R.id.nest_fbthumbnail_iv_bg;
	}

	protected int GetViewID() {
		return R.layout.nest_fbthumbnail;
	}

	protected void SetContent(View view, Data data) {
		if (data == null) {
			NestDebug.Log("One-line grouplist view data is null");
			return;
		}
		
		// data._info must be an SNSUserInfo, otherwise the cast throws.
		SNSUserInfo snsUserInfo = (SNSUserInfo)data._info;
		if (snsUserInfo != null) {
			OverwrappedImageButton ib = (OverwrappedImageButton) view.findViewById(R.id.nest_fbthumbnail_oib);
			if (snsUserInfo.userID != null) {
				ib.SetContent(null, "Add");
				// Each bind creates a new listener that captures the ID, so a recycled view always
				// acts on the row it currently shows.
				ib.setOnClickListener(new NestFriendCellOnClickListener(snsUserInfo.userID));
				ib.SetClickImageButton(R.drawable.fbfriend_selector_add);
			} else {
				ib.SetContent(null, "Invite");
				ib.SetClickImageButton(R.drawable.fbfriend_selector_invite);
				ib.setOnClickListener(new FBFriendCellOnClickListener(snsUserInfo.snsID));
			}
		}
 
		TextView name = (TextView) view.findViewById(R.id.nest_fbthumbnail_tv_info);
		// The name is looked up by snsID; if there is no user info, or the snsID is missing from
		// the map, the label is cleared to null.
		name.setText(snsUserInfo != null ? _snsNameMap.get(snsUserInfo.snsID) : null);
		
		ImageView img = (ImageView) view.findViewById(R.id.nest_fbthumbnail_iv_image);
		img.setImageBitmap(data._image);
		// A missing bitmap hides the view instead of leaving an empty slot; ResizeImage still runs
		// either way.
		if (data._image == null) {
			img.setVisibility(View.GONE);
		} else {
			img.setVisibility(View.VISIBLE);
		}
		
		ResizeImage(img);
	}
	
	class NestFriendCellOnClickListener implements View.OnClickListener {

		private String _userID;
		
		NestFriendCellOnClickListener(String userID)  {
			_userID = userID;
		}
		
		@Override
		public void onClick(View v) {
			JRequestProcedure.AddFriend(_userID);
		}
		
	}
	
	class FBFriendCellOnClickListener implements View.OnClickListener {
		
		private String _snsID;
		
		FBFriendCellOnClickListener(String snsID) {
			_snsID = snsID;
		}
		
		@Override
		public void onClick(View v) {
			// Game info is read at click time, so the post describes whichever game is current at
			// that moment.
			GameInfo gameInfo = JData.GetCurrentGameInfo();
			_facebookLib.PostToWall(_snsID, JCustomFunction.JGetFacebookMessage(), gameInfo.name, "http://" + gameInfo.image);
		}
	}
}
