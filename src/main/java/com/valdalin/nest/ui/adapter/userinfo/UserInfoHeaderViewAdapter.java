/*
 * Fills the user-info header with the avatar, an editable greeting and a photo strip. SetContent
 * stores the view, sets up the greeting field (a length cap, and submission on Done or Enter),
 * gives the PhotosLayout the activity and then loads data from JData. Update refreshes the photos
 * after an upload, and refreshes the avatar and greeting after an avatar change or when the
 * current user's info arrives; each refresh is posted to the UI thread. Destroy clears the
 * activity and unbinds the greeting listener.
 */
package com.valdalin.nest.ui.adapter.userinfo;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.ui.PhotosLayout;
import com.valdalin.nest.ui.adapter.SingleViewAdapter;

public class UserInfoHeaderViewAdapter extends SingleViewAdapter {

	private EditText _greeting;
	private PhotosLayout _photosLayout;
	private Activity _activity;
	
	public UserInfoHeaderViewAdapter(Context context) {
		super(context);

		_activity = (Activity)context;
	}
	
	public void Destroy() {
		super.Destroy();
		
		_activity = null;
		
		UnbindResource();
	}
	
	public void Update(EventType eventType, String[] paramContainer, long requestID) {
		// Events that arrive before the view is built are ignored, because every refresh looks its
		// widgets up through _view.
		if (_view == null) return;
		
		if (eventType == EventType.ET_OnImageUploaded) {
			_activity.runOnUiThread(new Runnable() {
				@Override public void run() {
					_photosLayout.UpdateData();
					notifyDataSetChanged();
				}
			});
		} else if (eventType == EventType.ET_OnChangedAvatar) {
			_activity.runOnUiThread(new Runnable() {
				@Override public void run() {
					UpdateUserInfoData();
					notifyDataSetChanged();
				}
			});
		} else if (eventType == EventType.ET_OnReceiveUserInfo) {
			// paramContainer[0] is the ID of the user whose info arrived; only the current user's
			// info refreshes this header, so other users' lookups leave it untouched.
			if (paramContainer[0].compareTo(JData.GetUserID()) == 0) {
				_activity.runOnUiThread(new Runnable() {
					@Override public void run() {
						UpdateUserInfoData();
						notifyDataSetChanged();
					}
				});
			}			
		}
	}

	@Override
	protected int GetViewID() {
		return R.layout.nest_userinfoheader;
	}

	@Override
	protected void SetContent(View view) {
		// Stored first because every helper below finds its widgets through _view.
		_view = view;
		
		SetGreetingEdit();
		SetPhotoLayout();
		
		// Must follow SetPhotoLayout, which assigns _photosLayout.
		UpdateUserInfoData();
		_photosLayout.UpdateData();
	}
	
	private void UnbindResource() {
		_view = null;
		// _greeting is dereferenced without a null check, so this expects SetContent to have run.
		_greeting.setOnEditorActionListener(null);
		_greeting = null;
	}
	
	private void SetGreetingEdit() { 
		_greeting = (EditText)_view.findViewById(R.id.nest_main_userinfo_et_greeting);

		InputFilter[] filterArray = new InputFilter[1];
		// setFilters replaces the whole filter array, so this cap on typed or pasted characters is
		// the only filter on the field.
		filterArray[0] = new InputFilter.LengthFilter(JData.GetMaxGreetingLength());
		_greeting.setFilters(filterArray);
		
		_greeting.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // For IME actions event can be null, hence the check. Returning true consumes Done
                // or Enter's key down (its key up comes here too); every other action is left to
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                	EditText editText = (EditText)v;
                	// The full field text is sent as the new greeting before the keyboard is
                	// dismissed.
                	JRequestProcedure.ChangeGreeting(editText.getText().toString());

                	HideSoftKeyboard();
                	// Moving focus to a separate layout takes the cursor out of the greeting
                	// field.
                	View focus = (View)_view.findViewById(R.id.nest_main_userinfo_focuslayout);
                	focus.requestFocus();
                	InputMethodManager imm = (InputMethodManager)_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                	imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });    	
	}
	 
	private void SetPhotoLayout() {
		_photosLayout = (PhotosLayout)_view.findViewById(R.id.nest_main_userinfo_photoslayout);
		_photosLayout._activity = _activity;
	}
	
	private void UpdateUserInfoData() {
		ImageView imageView = (ImageView)_view.findViewById(R.id.nest_main_userinfo_iv_avatar);
		imageView.setImageBitmap(JCustomFunction.GetAvatarImage());

		UserInfo userInfo = JData.GetCurrentUserInfo();
		// The greeting is overwritten with the stored user info, which discards any unsent edit in
		// the field.
		_greeting = (EditText)_view.findViewById(R.id.nest_main_userinfo_et_greeting);
		_greeting.setText(userInfo.detail.greeting);
	}
	
	private void HideSoftKeyboard() {
		// Looks the field up from _view again and reassigns _greeting to it before reading its
		// window token.
		_greeting = (EditText) _view.findViewById(R.id.nest_main_userinfo_et_greeting);
		InputMethodManager imm = (InputMethodManager)_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(_greeting.getWindowToken(), 0);
	}
}
