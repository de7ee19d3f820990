/*
 * Fills one two-line list cell from a Data item: a primary text, a detail text that is hidden when
 * null, and an image taken either from a fixed bitmap or from an avatar path. A set avatar path
 * wins: a progress bar is shown and the picture is loaded through
 * JCustomFunction.SetAvatarImageAsync. The class supplies the layout and background ids and the
 * SetContent step that GroupViewAdapter's hooks ask for. After filling, the image is sized by the
 * base class's ResizeImage, and the progress bar then copies the image's size so both take the
 * same space.
 */
package com.valdalin.nest.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.utility.NestDebug;

import java.util.ArrayList;

public class TwoLineGroupViewAdapter extends GroupViewAdapter<TwoLineGroupViewAdapter.Data>
{
	public static class Data
	{
		public Object _info;
		
		public Bitmap _image;
		/**
		 * Takes precedence over _image: when non-null, _image is ignored and the avatar is loaded
		 * instead. Neither constructor sets it, so callers assign it directly.
		 */
		public String _avatarpath;
		public String _text;
		public String _detailText;
		
		public Data(Bitmap image, String text, String detailText)
		{
			_image = image;
			_text = text;
			_detailText = detailText;
		}
		
		public Data(String text, String detailText)
		{
			_text = text;
			_detailText = detailText;
		}
	}
	
	public TwoLineGroupViewAdapter(Context context, int textViewResourceId, ArrayList<Data> items)
	{
		super(context, textViewResourceId, items);
	}
	
	@Override
	protected int GetBackgroundID()
	{
		return R.id.nest_twoline_grouplist_cell_bg;
	}
	
	@Override
	protected int GetViewID()
	{
		return R.layout.nest_twoline_goruplist_cell;
	}
	
	@Override
	protected void SetContent(View view, Data data)
	{
		if (data == null)
		{
			NestDebug.Log("Two-line grouplist view data is null");
			return;
		}
		
		TextView text = (TextView) view.findViewById(R.id.nest_twoline_grouplist_cell_tv1);
		text.setText(data._text);
		
		TextView detailText = (TextView) view.findViewById(R.id.nest_twoline_grouplist_cell_tv2);
		
		// Only null hides the detail line; an empty string still leaves it visible, with no text.
		if (data._detailText == null)
		{
			detailText.setVisibility(View.GONE);
		}
		else
		{
			detailText.setText(data._detailText);
			// Visibility is set in both branches, so the result depends only on this item and not
			// on what the view showed before.
			detailText.setVisibility(View.VISIBLE);
		}
		
		ImageView img = (ImageView) view.findViewById(R.id.nest_twoline_grouplist_cell_iv);
		ProgressBar pb = (ProgressBar) view.findViewById(R.id.nest_twoline_grouplist_cell_pb);
		
		// With no avatar path, the bitmap decides the image: for example, a null _image gives a
		// hidden image and a hidden progress bar.
		if (data._avatarpath == null)
		{
			img.setImageBitmap(data._image);
			
			if (data._image == null)
			{
				img.setVisibility(View.GONE);
			}
			else
			{
				img.setVisibility(View.VISIBLE);
			}
			
			pb.setVisibility(View.GONE);
		}
		else
		{
			// The bar is made visible before the load starts and is passed, with the image view,
			// to the async loader.
			pb.setVisibility(View.VISIBLE);
			JCustomFunction.SetAvatarImageAsync(img, pb, data._avatarpath);
		}
		
		ResizeImage(img);
		
		// Runs after ResizeImage, so the bar copies the image's final layout width and height.
		ResizeProgressBar(pb, img);
	}
	
	private void ResizeProgressBar(ProgressBar pb, ImageView img)
	{
		// Only the layout params are changed, with no explicit relayout request, so the new size
		// applies on the next layout pass.
		pb.getLayoutParams().width = img.getLayoutParams().width;
		pb.getLayoutParams().height = img.getLayoutParams().height;
	}
}
