/*
 * Shows one user's profile card. It inflates a layout of avatar, id, name, greeting, location and
 * last-login views into itself and fills them from the UserInfo that JData holds for a given user
 * id. Both constructors inflate the same views and set a width of JCustomFunction.GetPixel(500)
 * with a content-wrapped height.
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

public class FriendInfoLayout extends LinearLayout {
	TextView _greeting;
	TextView _name;
	TextView _id;
	TextView _location;
	TextView _loginTime;
	ImageView _avatar;
	public FriendInfoLayout(Context context) {
		super(context);
		SetResource(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(JCustomFunction.GetPixel(500), LinearLayout.LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(lp);
	}
	
    public FriendInfoLayout(Context context, AttributeSet atts) {
        super(context, atts);
        SetResource(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(JCustomFunction.GetPixel(500), LinearLayout.LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(lp);
    }
    
    private void SetResource(Context context) {
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	ViewGroup viewgroup = (ViewGroup) inflater.inflate(R.layout.nest_friendinfolayout, null);
    	_avatar = (ImageView) viewgroup.findViewById(R.id.nest_friendinfo_iv_avatar);
    	_id = (TextView) viewgroup.findViewById(R.id.nest_friendinfo_tv_id);
    	_name = (TextView) viewgroup.findViewById(R.id.nest_friendinfo_tv_name);
    	_greeting = (TextView) viewgroup.findViewById(R.id.nest_friendinfo_tv_greeting);
    	_location = (TextView) viewgroup.findViewById(R.id.nest_friendinfo_tv_location);
    	_loginTime = (TextView) viewgroup.findViewById(R.id.nest_friendinfo_tv_logintime);
	    addView(viewgroup);
    }
    
    /**
     * Greeting, location and gender come only from userInfo.detail, and the login time only from
     * userInfo.privacy. When either is null, the matching views keep whatever text they had
     * before.
     */
    public void UpdateData(String userID) {
		UserInfo userInfo = JData.GetUserInfo(userID);
		_avatar.setImageBitmap(JCustomFunction.GetAvatarImage(userID));
		_id.setText(userInfo.userID);
		String gender = "";
		if (userInfo.detail != null) {
			_greeting.setText(userInfo.detail.greeting);
			_location.setText(userInfo.detail.address);
			// A gender of "1" picks the girl string; any other value, including an empty one,
			// picks the boy string.
			if (userInfo.detail.gender.compareTo("1") == 0) {
				gender = JCustomFunction.JGetString("ui_friendinfo_girl");
			} else {
				gender = JCustomFunction.JGetString("ui_friendinfo_boy");
			}
		}
		if (userInfo.privacy != null) {
			_loginTime.setText(String.format(JCustomFunction.JGetString("ui_friendinfo_loggedon"), JCustomFunction.GetTimeString(userInfo.privacy.loginTime)));
		}
		// Without detail the gender stays empty, so the name shows as "First Last " with a
		// trailing space.
		_name.setText(userInfo.firstName + " " + userInfo.lastName + " " + gender);
	}
}
