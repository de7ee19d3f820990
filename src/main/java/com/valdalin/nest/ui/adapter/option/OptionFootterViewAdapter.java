/*
 * Builds the options footer: a logout button, a localized logout label, two version labels and a
 * checkbox that mirrors the Facebook session. The constructor creates a FacebookLib whose static
 * FBListener reports a successful login as a CET_OnFacebookLogin event through
 * JNestManager.OnEvent. Update handles that event by checking the box on the UI thread, and
 * handles ET_OnLogout by logging out of Facebook. SetContent installs whatever
 * _logoutClickListener holds at that moment, so a listener assigned afterwards never reaches the
 * button. Destroy calls Validate(false) on the library, drops its references and unbinds the view
 * listeners.
 */
package com.valdalin.nest.ui.adapter.option;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valdalin.nest.JNestManager;
import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.sns.facebook.FacebookFriendData;
import com.valdalin.nest.sns.facebook.FacebookLib;
import com.valdalin.nest.sns.facebook.FacebookLibListener;
import com.valdalin.nest.ui.adapter.SingleViewAdapter;
import com.valdalin.nest.ui.main.OptionLayoutController;

import java.util.Vector;

public class OptionFootterViewAdapter extends SingleViewAdapter {

	public FacebookLib _facebookLib;
	private Activity _activity;
	/**
	 * True once a login has been confirmed; the checkbox listener reads it to decide whether a
	 * tick should start a new login.
	 */
	private boolean _fbLogin = false;
	
	private CheckBox _fbCheckBox;
	private ImageButton _logoutButton;

	public static class FBListener extends FacebookLibListener {

		@Override public void OnLogin(String userID) {
			// The static listener holds no reference to the adapter, so the login reaches Update
			// only as this event.
			JNestManager.OnEvent(EventType.CET_OnFacebookLogin.ordinal());
		}
		@Override public void OnPosted() {}
		@Override public void OnCancel() {}

		@Override public void OnReceiveFriendList(Vector<FacebookFriendData> friendDatas) {}
	}
	
	public OptionLayoutController.LogoutClickListener _logoutClickListener;

	public OptionFootterViewAdapter(Context context) {
		super(context);
		
		// The context must be an Activity, otherwise the cast throws; the activity is needed for
		// runOnUiThread and for the Facebook library.
		_activity = (Activity)context;

		_facebookLib = new FacebookLib(_activity, new FBListener());
		_facebookLib.Initialize(JTypes.FACEBOOK_APP_ID);
	}
	
	public void Destroy() {
		super.Destroy();

		_facebookLib.Validate(false);
		_facebookLib = null;

		_logoutClickListener = null;
		_activity = null;
		
		// Runs after super.Destroy and tolerates a view that was never built, because
		// UnbindResource checks each field for null.
		UnbindResource();
	}
	
	public void Update(EventType eventType, String[] paramContainer, long requestID) {
		// Events that arrive before SetContent has run are ignored, since the checkbox does not
		// exist yet.
		if (_view == null) return;
		
		if (eventType == EventType.ET_OnLogout) {
			_facebookLib.Logout();
		} else if (eventType == EventType.CET_OnFacebookLogin) {
			// The event may arrive off the UI thread, so the widget is touched on it; _fbLogin is
			// set first so the change listener sees true and does not start another login.
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_fbLogin = true;
					_fbCheckBox.setChecked(true);
					notifyDataSetChanged();
				}
			});
		}
	}

	@Override protected int GetViewID() {
		return R.layout.nest_optionfootter;
	}

	@Override protected void SetContent(View view) {
		_logoutButton = (ImageButton)view.findViewById(R.id.nest_optionfootter_bt_logout);
		_logoutButton.setOnClickListener(_logoutClickListener);
		
		TextView logout = (TextView)view.findViewById(R.id.nest_optionfootter_tv_logout);
		logout.setText(JCustomFunction.JGetString("ui_setting_logout"));
		TextView version1 = (TextView)view.findViewById(R.id.nest_optionfootter_version1);
		TextView version2 = (TextView)view.findViewById(R.id.nest_optionfootter_version2);
		// Both labels get the same text: the localized format string receives the version with a
		// leading space.
		version1.setText(String.format(JCustomFunction.JGetString("ui_setting_nestversion"), " " + JTypes.NEST_VERSION));
		version2.setText(String.format(JCustomFunction.JGetString("ui_setting_nestversion"), " " + JTypes.NEST_VERSION));

		_fbCheckBox = (CheckBox)view.findViewById(R.id.nest_optionfootter_fb_cb);
		// The initial state is set before the change listener is attached, so restoring it neither
		// logs in nor logs out.
		_fbCheckBox.setChecked(_facebookLib.IsSessionValid());
		_fbLogin = _facebookLib.IsSessionValid();
		_fbCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked == true) {
					// Stay unchecked until the login event confirms the session
					if (_fbLogin == false) {
						_fbCheckBox.setChecked(false);
						_facebookLib.Login();
						notifyDataSetChanged();
					}
				} else {
					// Any uncheck, by the user or by a setChecked(false) call, logs out and clears
					// the flag.
					_facebookLib.Logout();
					_fbLogin = false;
				}
			}
		});
	}

	private void UnbindResource() {
		// The listeners are detached before the fields are cleared, so the views no longer call
		// back into this adapter.
		if (_fbCheckBox != null) {
			_fbCheckBox.setOnCheckedChangeListener(null);
			_fbCheckBox = null;
		}
		
		if (_logoutButton != null) {
			_logoutButton.setOnClickListener(null);
			_logoutButton = null;
		}
	}
}
