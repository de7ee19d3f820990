/*
 * A FrameLayout composite that inflates one layout holding a clickable ImageButton over a
 * background ImageView, plus a caption TextView and a shadow TextView that always carry the same
 * text. Construction inflates the layout and caches the four child views, and each public setter
 * then routes content, colour, enabled state or selection to the matching child. Click listeners
 * go to the inner button, not to the frame. Destroy drops all four references, so no other method
 * may be called after it.
 */
package com.valdalin.nest.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;

/************************************************************
 * 
 * OverwrappedImageButton
 * 
 ************************************************************/ 
public class OverwrappedImageButton extends FrameLayout
{
	// overlay. overwrapped like button. clickable imagebutton.
	public OverwrappedImageButton(Context context)
	{
		super(context);
		// SetResource runs right after super in both constructors, so the child fields exist
		// before any setter can be reached.
		SetResource(context);
	}
	
	// overlay. overwrapped like button. clickable imagebutton.
	public OverwrappedImageButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		SetResource(context);
	}
	
	/********************************************************************************************
	 * member variables
	 ********************************************************************************************
	 ********************************************************************************************/
	// clickable imagebutton.
	private ImageButton _overImageButton;
	
	// background picture.
	private ImageView _underImageView;
	
	// text on the overrappedimagebutton.
	private TextView _captionTextView;
	
	// under-shadow caption text.
	private TextView _shadowTextView;
	
	
	/********************************************************************************************
	 * member functions
	 ********************************************************************************************
	 ********************************************************************************************/
	// get pointer to underneath pictures.
	public ImageView GetUnderImageView() { return _underImageView; }
	
	// get caption string.
	public String GetCaption()
	{
		// Reads the caption view only, which holds the string last given to SetContent. The shadow
		// copy is never consulted.
		return (String)_captionTextView.getText();
	}
	
	// set clickalbe to imagebutton.
	public void SetClickAble(boolean clickable)
	{
		// Both flags are set together, so false stops clicks and shows the disabled state, and
		// true restores both.
		_overImageButton.setClickable(clickable);
		_overImageButton.setEnabled(clickable);
	}
	
	// set contents in overwrapped image button.
	public void SetContent(Bitmap bitmap, String caption)
	{
		_underImageView.setImageBitmap(bitmap);
		// Caption and shadow get the same string so the shadow stays in step with the caption. A
		// null bitmap, as PhonePopup passes, clears the background picture.
		_captionTextView.setText(caption);
		_shadowTextView.setText(caption);
	}
	
	// set up imagebutton.
	public void SetClickImageButton(int drawableID)
	{
		Drawable newDrawable;
		Log.i("drawable", "error check 1");
		// The ID is resolved through this view's Context resources. An ID with no drawable makes
		// getDrawable throw Resources.NotFoundException.
		newDrawable = getContext().getResources().getDrawable(drawableID);
		Log.i("drawable", "error check 2");		
		_overImageButton.setImageDrawable(newDrawable);
	}
	// set shadow.
	public void SetShadow(boolean isShadow)
	{
		if (isShadow)
		{
			_shadowTextView.setVisibility(View.VISIBLE);
		}
		else
		{
			// INVISIBLE keeps the shadow's space in the layout, so toggling it does not change
			// measurement.
			_shadowTextView.setVisibility(View.INVISIBLE);
		}
	}
	
	// set shadow color.
	public void SetShadowColor(int color)
	{
		_shadowTextView.setTextColor(color);
	}
	
	// set text color.
	public void SetTextColor(int color)
	{
		_captionTextView.setTextColor(color);
	}
	
	// overwrite super class's function.
	@Override
	public void setOnClickListener(OnClickListener listener)
	{
		// Overriding the frame's own method sends every listener to the inner ImageButton, so only
		// clicks on that button fire it.
		_overImageButton.setOnClickListener(listener);
	}
	
	// set imagebutton selected(click).
	public void SetSelected(boolean selected)
	{
		_overImageButton.setSelected(selected);
	}

	// set RelativeLayout params of background image.(Top margin)
	public void SetBackgroundTopMargin(int topMargin)
	{
		// The params are RelativeLayout ones, so the background view's parent in the inflated
		// layout must be a RelativeLayout. Width and height fill the parent, and only the top
		// margin varies.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
			LayoutParams.FILL_PARENT,	// width
			LayoutParams.FILL_PARENT);	// height
		
		// The argument passes through GetPixel first, because setMargins takes pixel values.
		int	bgTopMargin = JCustomFunction.GetPixel(topMargin);
		layoutParams.setMargins(0, bgTopMargin, 0, 0);
		_underImageView.setLayoutParams(layoutParams);
	}
	
	// destroy.
	public void Destroy()
	{
		// Only references are dropped. The inflated views stay attached to this frame.
		_overImageButton = null;
		_underImageView = null;
		_captionTextView = null;
		_shadowTextView = null;
	}
	
	/********************************************************************************************
	 * private functions.
	 ********************************************************************************************
	 ********************************************************************************************/
	// set resources.
	private void SetResource(Context context)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root means the layout's root params are ignored, and addView later
		// attaches it with the frame's default params.
		ViewGroup singleLayout = (ViewGroup) inflater.inflate(R.layout.nest_overwrapped_ib, null);
		_overImageButton = (ImageButton) singleLayout.findViewById(R.id.nest_overrappedimgbutt_ib_over);
		_underImageView = (ImageView) singleLayout.findViewById(R.id.nest_overrappedimgbutt_iv_under);
		_captionTextView = (TextView) singleLayout.findViewById(R.id.nest_overrappedimgbutt_tv_caption);
		_shadowTextView = (TextView) singleLayout.findViewById(R.id.nest_overrappedimgbutt_tv_caption_shadow);
		// The tree is added only after every child lookup has filled its field.
		addView(singleLayout);
	}
}
