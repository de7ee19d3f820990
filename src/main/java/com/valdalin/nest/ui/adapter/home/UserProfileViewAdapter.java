/*
 * Shows the current user's profile card: avatar, user ID, full name, greeting and address text,
 * all taken from JData.GetCurrentUserInfo. The card sits under a full-width button that takes the
 * click listener. SetContent sizes and wires the button once, then calls UpdateData, which can be
 * called again to refresh the texts.
 */
package com.valdalin.nest.ui.adapter.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.ui.adapter.SingleViewAdapter;
import com.valdalin.nest.ui.main.HomeLayoutController;

public class UserProfileViewAdapter  extends SingleViewAdapter {
	private static final int HEIGHT = 120;
	/**
	 * Must be assigned before SetContent, which attaches it to the button; later changes to this
	 * field do not reach the button.
	 */
	public HomeLayoutController.ProfileOnClickListener _profileOnClickListener;
	
	public UserProfileViewAdapter(Context context) {
		super(context);
	}

	@Override
	public void Destroy() {
		_profileOnClickListener = null;
		
		super.Destroy();
	}

	@Override
	protected int GetViewID() {
		return R.layout.nest_userprofile;
	}
	
	@Override
	protected void SetContent(View v) {
		
		ImageButton ib = (ImageButton)v.findViewById(R.id.nest_userprofile_ib);
		// Width fills the parent, and the height is HEIGHT, 120, converted by
		// JCustomFunction.GetPixel.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, JCustomFunction.GetPixel(HEIGHT));
		ib.setLayoutParams(lp);
		ib.setOnClickListener(_profileOnClickListener);
		
		UpdateData();
	}
	
	public void UpdateData() {
		// Skipped until a view exists.
		if(_view != null) {
			ImageView iv_profile = (ImageView)_view.findViewById(R.id.nest_userprofile_iv_avatar);
			TextView tv_userid = (TextView)_view.findViewById(R.id.nest_userprofile_tv_id);
			TextView tv_username = (TextView)_view.findViewById(R.id.nest_userprofile_tv_name);
			TextView tv_greeting = (TextView)_view.findViewById(R.id.nest_userprofile_tv_greeting);
			TextView tv_country = (TextView)_view.findViewById(R.id.nest_userprofile_tv_country);

			UserInfo userInfo = JData.GetCurrentUserInfo();
			Bitmap avatarBitmap =JCustomFunction.GetAvatarImage();
			iv_profile.setImageBitmap(avatarBitmap);
			
			tv_userid.setText(userInfo.userID);
			// First and last name are joined by one space, so for example Ana and Lee give Ana
			// Lee.
			tv_username.setText(userInfo.firstName + " " + userInfo.lastName);
			// userInfo.detail must be non-null, or setting the greeting throws.
			tv_greeting.setText(userInfo.detail.greeting);
			tv_country.setText(userInfo.detail.address);
			
		}
	}
}
