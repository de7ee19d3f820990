/*
 * Base ArrayAdapter for grouped-list cells. getView reuses or inflates the subclass's row layout,
 * picks a top, middle, bottom or single background from the row's position, then lets the subclass
 * fill the content. Cell height and an optional fixed image size are public fields, converted
 * through JCustomFunction.GetPixel each time a row is drawn.
 */
package com.valdalin.nest.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;

import java.util.ArrayList;

public abstract class GroupViewAdapter<T> extends ArrayAdapter<T> 
{		
		public static final int DEFAULT_CELLHEIGHT = 50;
	    public int _cellHeight = DEFAULT_CELLHEIGHT;
	    
	    /**
	     * Sentinel for no fixed image size; ResizeImage falls back to WRAP_CONTENT unless both
	     * _imgWidth and _imgHeight differ from it.
	     */
	    public final static int DEFAULT_IMAGE_SIDE = -999;
	    public int _imgWidth=DEFAULT_IMAGE_SIDE;
	    public int _imgHeight = DEFAULT_IMAGE_SIDE;
	    
	    protected ArrayList<T> _items; 
		protected Context _context;	

		public static final float SINGLECELL_SCALE = 1.1f;
		
		public GroupViewAdapter(Context context, int textViewResourceId, ArrayList<T> items) 
		{
			super(context, textViewResourceId, items);
			_items = items;
			_context = context;
		}		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{						
			View v = ValidateView(convertView, GetViewID());
			
			ImageView background = (ImageView)v.findViewById(GetBackgroundID());
			SetBackground(background, position);
			
			SetContent(v, _items.get(position));

			return v;
		}
		
		protected View ValidateView(View v, int resID)
		{
			View newView;
			// A recycled view is kept only when its id equals resID, so a view left over from
			// another layout is never filled with the wrong children.
			if(v == null || v.getId() != resID)
			{
				newView = InflateView(resID);
			}
			else
				newView = v;
			
			return newView;
		}
		
		protected void SetBackground(final ImageView iv, final int position)
		{
			int heightPx = JCustomFunction.GetPixel(_cellHeight);
			
			// The tag caches the drawable resource last applied, so the background and layout
			// params are replaced only when the row's position class changes. An untagged view
			// counts as 0, which matches no drawable id, so it always gets set.
			Integer oldResID = (Integer) iv.getTag();
			if(oldResID == null)
				oldResID = 0;
			int resID;
			
			// With three items, positions 0, 1 and 2 get top, middle and bottom. With a single
			// item, position 0 gets the single background and its height grows by
			// SINGLECELL_SCALE, so a 50-pixel height becomes 55.
			if(_items.size() == 1 && position == 0)
			{
				resID = R.drawable.grouplist_selector_single;
				heightPx *= SINGLECELL_SCALE;
			}
			else if(position == 0)
			{
				resID = R.drawable.grouplist_selector_top;				
			}
			else if(position == _items.size()-1)
			{
				resID = R.drawable.grouplist_selector_bottom;				
			}
			else 
			{
				resID = R.drawable.grouplist_selector_middle;
			}
			
			if(oldResID != resID)
			{
				iv.setBackgroundDrawable(_context.getResources().getDrawable(resID));
				iv.setTag(resID);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, heightPx);
				iv.setLayoutParams(lp);
			}
		}
		
		protected abstract int GetBackgroundID();
		protected abstract void SetContent(final View view, final T data);	
		protected abstract int GetViewID();
		
		protected View InflateView(int resID)
		{
			LayoutInflater vi = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			return vi.inflate(resID, null);
		}
		
		protected void ResizeImage(final ImageView img)
		{
			// The fixed size applies only when both sides are set; the existing layout params are
			// changed in place.
			if(_imgWidth != DEFAULT_IMAGE_SIDE && _imgHeight != DEFAULT_IMAGE_SIDE)
			{
				img.getLayoutParams().width = JCustomFunction.GetPixel(_imgWidth);
				img.getLayoutParams().height = JCustomFunction.GetPixel(_imgHeight);
			}
			else
			{
				img.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
				img.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
		}
}
