/*
 * A LinearLayout that shows the current user's profile. Construction inflates the profile layout,
 * keeps references to its avatar and text views, then fills them from JData's current user info
 * and JCustomFunction's avatar bitmap. UpdateData can be called again to refresh the views, but
 * not after Destroy, which nulls every view reference.
 */
package com.valdalin.nest.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.data.UserInfo;

public class UserInfoLayout extends LinearLayout
{
	// user profile info
	TextView _id;
	ImageView _avatar;
	TextView _name;
	TextView _greeting;
	TextView _country;
	
	public UserInfoLayout(final Context context) 
	{
		super(context);
		SetResource(context);
		UpdateData();
	}

	public UserInfoLayout(Context context, AttributeSet atts)
	{
		super(context, atts);
		SetResource(context);
		UpdateData();
	}

	public void Destroy()
	{
		_avatar = null;
		_id = null;
		_name = null;
		_greeting = null;
		_country = null;
	}
	
	private void SetResource(final Context context)
	{		
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated without a parent and then added as a child, so the whole profile
		// sits inside this LinearLayout as one nested view group.
		ViewGroup viewgroup = (ViewGroup)li.inflate(R.layout.nest_userprofile, null);
		
		_avatar = (ImageView) viewgroup.findViewById(R.id.nest_userprofile_iv_avatar);
		_id = (TextView) viewgroup.findViewById(R.id.nest_userprofile_tv_id);
		_name = (TextView) viewgroup.findViewById(R.id.nest_userprofile_tv_name);
		_greeting = (TextView) viewgroup.findViewById(R.id.nest_userprofile_tv_greeting);
		_country = (TextView) viewgroup.findViewById(R.id.nest_userprofile_tv_country);
		
		addView(viewgroup);
	}
	
	public void UpdateData()
	{			
		UserInfo userInfo = JData.GetCurrentUserInfo();
		_avatar.setImageBitmap(JCustomFunction.GetAvatarImage());
		_id.setText(userInfo.userID);
		// Built by string concatenation, so a null first or last name appears as "null".
		_name.setText(userInfo.firstName + " " + userInfo.lastName);
		_greeting.setText(userInfo.detail.greeting);
		_country.setText(userInfo.detail.address);
	}
}
