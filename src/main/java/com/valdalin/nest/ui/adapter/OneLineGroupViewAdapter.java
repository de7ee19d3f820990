/*
 * Group-list adapter whose rows show one line of text and an optional bitmap, relying on
 * GroupViewAdapter for row reuse and position-based backgrounds.
 */
package com.valdalin.nest.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdalin.nest.R;
import com.valdalin.nest.utility.NestDebug;

import java.util.ArrayList;

public class OneLineGroupViewAdapter extends GroupViewAdapter<OneLineGroupViewAdapter.Data> 
{	
	public OneLineGroupViewAdapter(final Context context, int textViewResourceId, ArrayList<Data> items) 
	{
		super(context, textViewResourceId, items);
	}
	
	@Override
	protected int GetBackgroundID()
	{
		return R.id.nest_oneline_grouplist_cell_bg;
	}
		
	@Override
	protected void SetContent(final View view, final Data data)
	{			
		if(data == null)
		{
			// A null item is only logged, so the row keeps whatever text and image a recycled view
			// already showed.
			NestDebug.Log("One-line grouplist view data is null");
		}
		else
		{
			TextView text = (TextView)view.findViewById(R.id.nest_oneline_grouplist_cell_tv);
			text.setText(data._text);
    		
    		ImageView img = (ImageView)view.findViewById(R.id.nest_oneline_grouplist_cell_iv);	
    		img.setImageBitmap(data._image);    		
    		// A null bitmap hides the image with GONE so the text can take its place; ResizeImage
    		// still applies the shared image size afterwards.
    		if(data._image == null)
    			img.setVisibility(View.GONE);
    		else
    			img.setVisibility(View.VISIBLE);
    		
    		ResizeImage(img);    
		}
	}

	protected int GetViewID()
	{
		return R.layout.nest_oneline_goruplist_cell;
	}
	
	public static class Data
	{
		public Bitmap _image;
		public String _text;
		/**
		 * Not read by the adapter; callers can attach their own object to a row here.
		 */
		public Object _info;
		
		public Data(Bitmap image, String text)
		{
			_image = image;
			_text = text;
		}
	}
}
