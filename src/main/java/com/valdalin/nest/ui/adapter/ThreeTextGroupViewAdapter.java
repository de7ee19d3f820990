/*
 * Group-list adapter whose rows show a main text, optional detail and right-hand texts, and an
 * image. The image is either a bitmap held in the item or loaded asynchronously from an avatar
 * path while a progress bar shows. Row reuse and position-based backgrounds come from
 * GroupViewAdapter; this class fills each row's views and sizes the progress bar to match the
 * image.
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

public class ThreeTextGroupViewAdapter extends GroupViewAdapter<ThreeTextGroupViewAdapter.Data> 
{
		public ThreeTextGroupViewAdapter(Context context, int textViewResourceId, ArrayList<Data> items) 
		{
			super(context, textViewResourceId, items);
		}		
				
		@Override
		protected int GetBackgroundID()
		{
			return R.id.nest_threetext_grouplist_cell_bg;
		}
					
		@Override
		protected void SetContent(final View view, final Data data)
		{			
			if(data == null)
			{
				NestDebug.Log("Three-text grouplist view data is null");
			}
			else
			{
				TextView text = (TextView)view.findViewById(R.id.nest_threetext_grouplist_cell_tv1);
				text.setText(data._text);
				
				TextView detailText = (TextView)view.findViewById(R.id.nest_threetext_grouplist_cell_tv2);
				// A null detail or right text hides that view with GONE, and non-null text makes
				// it visible again, since a recycled row may have been hidden for an earlier item.
				if(data._detailText == null)
					detailText.setVisibility(View.GONE);
				else
				{
					detailText.setText(data._detailText);
					detailText.setVisibility(View.VISIBLE);
				}
				
				TextView rightText = (TextView)view.findViewById(R.id.nest_threetext_grouplist_cell_tv3);
				if(data._rightText == null)
					rightText.setVisibility(View.GONE);
				else
				{
					rightText.setText(data._rightText);
					rightText.setVisibility(View.VISIBLE);
				}
				
				ImageView img = (ImageView)view.findViewById(R.id.nest_threetext_grouplist_cell_iv);
				ProgressBar pb = (ProgressBar)view.findViewById(R.id.nest_threetext_grouplist_cell_pb);
				
				// An avatar path takes precedence over _image. With a path, the bitmap field is
				// ignored and SetAvatarImageAsync receives the image and progress bar views;
				// without one, the bitmap is shown directly and the progress bar is hidden.
				if(data._avatarpath == null)
				{
					img.setImageBitmap(data._image);
					
					if(data._image == null)
						img.setVisibility(View.GONE);
					else
						img.setVisibility(View.VISIBLE);
	    			
	    			pb.setVisibility(View.GONE);
				}
				else
				{
					pb.setVisibility(View.VISIBLE);
					JCustomFunction.SetAvatarImageAsync(img, pb, data._avatarpath);
				}					    		
	    		
				ResizeImage(img);
				// Runs after ResizeImage so the progress bar copies the image's final width and
				// height, including WRAP_CONTENT when no fixed size is set.
				ResizeProgressBar(pb, img);
			}
		}
		
		private void ResizeProgressBar(final ProgressBar pb, final ImageView img)
		{
			pb.getLayoutParams().width = img.getLayoutParams().width;
			pb.getLayoutParams().height = img.getLayoutParams().height;
		}

		protected int GetViewID()
		{
			return R.layout.nest_threetext_goruplist_cell;
		}
		
		public static class Data
		{
			public Bitmap _image;
			public String _text;
			public String _detailText;
			public String _rightText;
			public Object _info;
			public String _avatarpath;
			
			public Data(Bitmap image, String text, String detailText, String rightText)
			{
				_image = image;
				_text = text;
				_detailText = detailText;
				_rightText = rightText;
			}
			
			/**
			 * Leaves _image null, for rows with no image or whose image comes from an _avatarpath
			 * assigned afterwards.
			 */
			public Data(String text, String detailText, String rightText)
			{
				_text = text;
				_detailText = detailText;
				_rightText = rightText;
			}
		}
}
