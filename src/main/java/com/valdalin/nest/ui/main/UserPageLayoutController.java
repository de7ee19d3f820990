/*
 * Shows the signed-in user's own page and keeps it current from core events. Create finds the
 * views, wires the photo, edit and password buttons, then fills in name, e-mail, phone and photos.
 * Update refills the text on a profile change or on user info for this user, redraws the photos
 * after an upload, and passes every event on to the password input layout. Photo slots are tied to
 * pictures by their index, not by their position.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.PictureInfo;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.ui.PasswordInputLayout;

/**
 * The signed-in user's own page: four photo slots, name, e-mail and phone, with buttons to edit
 * them and to change the password.
 */
public class UserPageLayoutController extends MainLayoutController {
	/**
	 * Photo slots 1 to 4, in button order. They work as in PhotosLayout: an empty slot opens the
	 * photo menu, a filled one becomes the avatar.
	 */
	private static final int[] PHOTO_BUTTON_IDS = {
		R.id.nest_main_userpage_oib_photo1,
		R.id.nest_main_userpage_oib_photo2,
		R.id.nest_main_userpage_oib_photo3,
		R.id.nest_main_userpage_oib_photo4
	};
	
	private PasswordInputLayout _pwdInputLayout;
	/**
	 * True opens the password input at once, for a user who has not set a password yet.
	 */
	private boolean _showPwdInput;
	
	public UserPageLayoutController(Activity activity, LayoutStackController layoutStackController, boolean showPwdInput) {
		// The navigation title is the user's ID.
		super(activity, layoutStackController, JData.GetUserID(), R.id.nest_main_layout_homenav, R.id.nest_main_home_tv_navtitle);
		
		_showPwdInput = showPwdInput;
	}
	
	@Override
	public void Create() {
		// The password input is found in SetResource, so ShowPwdInput has to come after it.
		super.Create();
		
		SetLayoutInfo(R.layout.nest_main_home_userpage);
		AddBackButton();
		
		SetResource();
		UpdateUserInfo();
		UpdatePhotos();
		
		if (_showPwdInput)
			ShowPwdInput();
	}
	
	@Override
	public void Destroy() {
		super.Destroy();
		
		// The password layout gets its own Destroy call before the field is released.
		_pwdInputLayout.Destroy();
		_pwdInputLayout = null;
	}
	
	@Override
	public void Clear() {
	}
	
	@Override
	public void InitData() {
	}
	
	@Override
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID) {
		if (!_isLoaded)
			return;
		
		// Info events about other users are ignored: paramContainer[0] must equal this user's ID
		// exactly.
		if (eventType == JTypes.EventType.ET_OnChangedProfile
				|| (eventType == JTypes.EventType.ET_OnReceiveUserInfo && paramContainer[0].compareTo(JData.GetUserID()) == 0)) {
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					UpdateUserInfo();
				}
			});
		}
		else if (eventType == JTypes.EventType.ET_OnImageUploaded) {
			// After an upload, all four slots are redrawn from the current picture list.
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					UpdatePhotos();
				}
			});
		}
		
		// Destroy sets this to null.
		if (_pwdInputLayout != null)
			_pwdInputLayout.Update(eventType, paramContainer, _activity, requestID);
	}
	
	@Override
	public LayoutType GetLayoutType() {
		return LayoutType.UserPage;
	}
	
	private void SetResource() {
		((TextView)_layout.findViewById(R.id.nest_userpage_tv_photos1)).setText(JCustomFunction.JGetString("ui_userinfo_photos"));
		((TextView)_layout.findViewById(R.id.nest_userpage_tv_photos2)).setText(JCustomFunction.JGetString("ui_userinfo_photos"));
		((TextView)_layout.findViewById(R.id.nest_main_userpage_tv_name)).setText(JCustomFunction.JGetString("ui_realname_label"));
		((TextView)_layout.findViewById(R.id.nest_main_userpage_tv_email)).setText(JCustomFunction.JGetString("ui_editing_email"));
		((TextView)_layout.findViewById(R.id.nest_main_userpage_tv_phone)).setText(JCustomFunction.JGetString("ui_editing_phone"));
		
		for (int i = 0; i < PHOTO_BUTTON_IDS.length; i++) {
			// Slots count from 1, so each listener captures i + 1 as a final copy.
			final int index = i + 1;
			_layout.findViewById(PHOTO_BUTTON_IDS[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (IsFreezing())
						return;
					
					PictureInfo pictureInfo = GetPictureInfo(index);
					if (pictureInfo == null) {
						((MainActivity)_activity)._currentPictureIndex = index;
						_activity.openOptionsMenu();
					}
					else {
						// A filled slot passes the picture's own index, which equals the slot
						// number because GetPictureInfo matches by index.
						JRequestProcedure.ChangeUserAvator(pictureInfo.index);
					}
				}
			});
		}
		
		_layout.findViewById(R.id.nest_main_userpage_ib_edit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (IsFreezing())
					return;
				
				// The edit page shares this page's parent layout and is created before it is
				// pushed.
				EditInfoLayoutController editInfoLayoutController = new EditInfoLayoutController(_activity, _layoutStackController);
				editInfoLayoutController._parentLayout = _parentLayout;
				editInfoLayoutController.Create();
				_layoutStackController.PushLayoutController(editInfoLayoutController);
			}
		});
		
		_layout.findViewById(R.id.nest_main_userpage_ib_chgpwd).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!IsFreezing())
					ShowPwdInput();
			}
		});
		
		_pwdInputLayout = (PasswordInputLayout)_layout.findViewById(R.id.nest_main_userpage_pil);
		// The password input stays hidden until the change-password button or the showPwdInput
		// flag calls ShowPwdInput.
		_pwdInputLayout.setVisibility(View.GONE);
	}
	
	/**
	 * The old-password row is asked for only when a password is already set.
	 */
	private void ShowPwdInput() {
		// The layout is initialized again every time it is shown.
		_pwdInputLayout.Initialize(JData.GetActivateInfo().isSetPassword);
		_pwdInputLayout.setVisibility(View.VISIBLE);
	}
	
	private void UpdateUserInfo() {
		UserInfo userInfo = JData.GetCurrentUserInfo();
		
		((TextView)_layout.findViewById(R.id.nest_main_userpage_tv_namedata)).setText(userInfo.firstName + " " + userInfo.lastName);
		((TextView)_layout.findViewById(R.id.nest_main_userpage_tv_emaildata)).setText(userInfo.detail.email);
		((TextView)_layout.findViewById(R.id.nest_main_userpage_tv_phonedata)).setText(
				userInfo.privacy.phoneContainer.length != 0 ? userInfo.privacy.phoneContainer[0].number : "");
	}
	
	private void UpdatePhotos() {
		for (int i = 0; i < PHOTO_BUTTON_IDS.length; i++) {
			// An empty slot shows the default avatar image.
			PictureInfo pictureInfo = GetPictureInfo(i + 1);
			((OverwrappedImageButton)_layout.findViewById(PHOTO_BUTTON_IDS[i])).SetContent(
					pictureInfo != null ? JCustomFunction.GetImage(pictureInfo.file) : JCustomFunction.GetDefaultAvatarImage(), "");
		}
	}
	
	/**
	 * Slots are matched by PictureInfo.index, not by position in the container.
	 */
	private PictureInfo GetPictureInfo(int index) {
		// Scans the whole container and returns the first picture with that index, or null if none
		// has it. Example: pictures with indices 1 and 3 fill slots 1 and 3 and leave slots 2 and
		// 4 empty.
		PictureInfo[] pictureContainer = JData.GetCurrentUserInfo().privacy.pictureContainer;
		for (int i = 0; i < pictureContainer.length; i++) {
			if (pictureContainer[i].index == index)
				return pictureContainer[i];
		}
		return null;
	}
}
