/*
 * Shows the current user's four photo slots as OverwrappedImageButton tiles with empty captions.
 * Each constructor inflates the layout, attaches the click listeners and loads the pictures at
 * once from JData.GetCurrentUserInfo, so user data must exist when the view is built. UpdateData
 * reloads each slot by picture index 1 to 4 and shows a default avatar where a slot has no
 * picture. A click on an empty slot records its index here and on MainActivity, then opens the
 * options menu. A click on a filled slot requests that picture as the avatar.
 */
package com.valdalin.nest.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.data.PictureInfo;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.ui.main.MainActivity;

public class PhotosLayout extends RelativeLayout
{
	/**
	 * Assigned by the owner after construction. It must be a MainActivity before any tile is
	 * clicked, because the click handlers cast it.
	 */
	public Activity _activity;
	/**
	 * Holds the slot number (1 to 4) of the last empty slot clicked.
	 */
	public int _currentPictureIndex;
	
	public PhotosLayout(Context context)
	{
		super(context);
		SetResource(context);
		// SetResource must come first, because both the listeners and UpdateData use the button
		// fields it fills.
		SetButtonListeners();
		UpdateData();
	}
	
	// RelativeLayout.
	public PhotosLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		SetResource(context);
		SetButtonListeners();
		UpdateData();
	}
	
	/********************************************************************************************
	 * member functions
	 ********************************************************************************************
	 ********************************************************************************************/
	// set resources.
	private void SetResource(Context context)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup singleLayout = (ViewGroup) inflater.inflate(R.layout.nest_photoslayout, null);
		
		TextView tv = (TextView) singleLayout.findViewById(R.id.nest_photoslayout_tv_photos);
		TextView tv2 = (TextView) singleLayout.findViewById(R.id.nest_photoslayout_tv_photos2);
		tv.setText(JCustomFunction.JGetString("ui_userinfo_photos"));
		tv2.setText(JCustomFunction.JGetString("ui_userinfo_photos"));
		
		_photoButton1 = (OverwrappedImageButton) singleLayout.findViewById(R.id.nest_photoslayout_oib_photo1);
		_photoButton2 = (OverwrappedImageButton) singleLayout.findViewById(R.id.nest_photoslayout_oib_photo2);
		_photoButton3 = (OverwrappedImageButton) singleLayout.findViewById(R.id.nest_photoslayout_oib_photo3);
		_photoButton4 = (OverwrappedImageButton) singleLayout.findViewById(R.id.nest_photoslayout_oib_photo4);
		
		addView(singleLayout);
	}
	
	// get PictureInfo by index.
	private PictureInfo GetPictureInfo(int index, PictureInfo[] infoContainer)
	{
		PictureInfo info = null;
		
		// Matches on each entry's index field, not on array position. For entries with indexes 3
		// and 1 in that order, index 1 returns the second entry and index 2 returns null. An empty
		// array also gives null.
		for(int i=0; i<infoContainer.length; i++)
		{
			if(infoContainer[i].index == index)
			{
				info = infoContainer[i];
				break;
			}
		}
		
		return info;
	}
	
	// get Picture.
	private Bitmap GetPicture(PictureInfo pictureInfo)
	{
		Bitmap bitmap = null;
		
		// A missing slot shows the default avatar rather than leaving the tile blank.
		if(pictureInfo != null)
		{
			bitmap = JCustomFunction.GetImage(pictureInfo.file);
		}
		else
		{
			bitmap = JCustomFunction.GetDefaultAvatarImage();
		}
		
		return bitmap;
	}
	
	/********************************************************************************************
	 * public functions
	 ********************************************************************************************
	 ********************************************************************************************/
	// update member data.
	public void UpdateData()
	{
		// User data is read at the moment of the call, so later picture changes appear only after
		// UpdateData runs again.
		UserInfo info = JData.GetCurrentUserInfo();
		
		PictureInfo pictureInfo = GetPictureInfo(4, info.privacy.pictureContainer);
		_photoButton4.SetContent(GetPicture(pictureInfo), "");
		
		pictureInfo = GetPictureInfo(3, info.privacy.pictureContainer);
		_photoButton3.SetContent(GetPicture(pictureInfo), "");
		
		pictureInfo = GetPictureInfo(2, info.privacy.pictureContainer);
		_photoButton2.SetContent(GetPicture(pictureInfo), "");
		
		pictureInfo = GetPictureInfo(1, info.privacy.pictureContainer);
		_photoButton1.SetContent(GetPicture(pictureInfo), "");
		
		// Asks the view to recompute its drawable state once all four tiles have new content.
		refreshDrawableState();
	}
	
	// 버튼 리스너 설정.
	private void SetButtonListeners()
	{
		_photoButton1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {

				// The user data is read again at click time, so the check reflects the current
				// pictures, not those seen by UpdateData.
				UserInfo info = JData.GetCurrentUserInfo();
				PictureInfo pictureInfo = GetPictureInfo(1, info.privacy.pictureContainer);
				
				if(pictureInfo == null)
				{
					// The slot number goes both to this field and to MainActivity, where code
					// outside this class can read it.
					_currentPictureIndex = 1;
					_activity.openOptionsMenu();	// 옵션메뉴를 열면, 사진선택 옵션이 있다.
					((MainActivity)_activity)._currentPictureIndex = _currentPictureIndex;
				}
				else
				{
					// Here pictureInfo.index equals the slot number, 1.
					JRequestProcedure.ChangeUserAvator(pictureInfo.index);
				}
			}
		});
		
		_photoButton2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				
				UserInfo info = JData.GetCurrentUserInfo();
				// Same flow as slot 1, for picture index 2.
				PictureInfo pictureInfo = GetPictureInfo(2, info.privacy.pictureContainer);
				
				if(pictureInfo == null)
				{
					_currentPictureIndex = 2;
					_activity.openOptionsMenu();	// 옵션메뉴를 열면, 사진선택 옵션이 있다.
					((MainActivity)_activity)._currentPictureIndex = _currentPictureIndex;
				}
				else
				{
					JRequestProcedure.ChangeUserAvator(pictureInfo.index);
				}
			}
		});
		
		_photoButton3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				
				UserInfo info = JData.GetCurrentUserInfo();
				// Same flow as slot 1, for picture index 3.
				PictureInfo pictureInfo = GetPictureInfo(3, info.privacy.pictureContainer);
				
				if(pictureInfo == null)
				{
					_currentPictureIndex = 3;
					_activity.openOptionsMenu();	// 옵션메뉴를 열면, 사진선택 옵션이 있다.
					((MainActivity)_activity)._currentPictureIndex = _currentPictureIndex;
				}
				else
				{
					JRequestProcedure.ChangeUserAvator(pictureInfo.index);
				}
			}
		});
		
		_photoButton4.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				
				UserInfo info = JData.GetCurrentUserInfo();
				// Same flow as slot 1, for picture index 4.
				PictureInfo pictureInfo = GetPictureInfo(4, info.privacy.pictureContainer);
				
				if(pictureInfo == null)
				{
					_currentPictureIndex = 4;
					_activity.openOptionsMenu();	// 옵션메뉴를 열면, 사진선택 옵션이 있다.
					((MainActivity)_activity)._currentPictureIndex = _currentPictureIndex;
				}
				else
				{
					JRequestProcedure.ChangeUserAvator(pictureInfo.index);
				}
			}
		});
	}
	
	
	/********************************************************************************************
	 * member variables
	 ********************************************************************************************
	 ********************************************************************************************/
	private OverwrappedImageButton _photoButton1;
	/**
	 * Tiles 1 to 4 map to picture indexes 1 to 4, in both UpdateData and the listeners.
	 */
	private OverwrappedImageButton _photoButton2;
	private OverwrappedImageButton _photoButton3;
	private OverwrappedImageButton _photoButton4;
}
