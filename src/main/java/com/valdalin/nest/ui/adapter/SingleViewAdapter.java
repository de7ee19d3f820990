/*
 * Adapter that always reports one row and builds it from a subclass's layout and SetContent. The
 * last inflated view is kept in _view, so inflating again first destroys the previous view's
 * drawing cache, and Destroy clears both the view and the context.
 */
package com.valdalin.nest.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SingleViewAdapter extends BaseAdapter 
{		
	    protected Context _context;	    
	    protected View _view;
	    		
		public SingleViewAdapter(final Context context) 
		{
			_context = context;
		}		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{						
			View v = ValidateView(convertView, GetViewID());
			
			SetContent(v);
			
			return v;
		}
		
		@Override
		public int getCount()
		{
			return 1;
		}
		
		public Object getItem(int position) 
	    {
	        // With a single row and no backing data, getItem returns null and getItemId returns 0.
	        return null;
	    }

		@Override
	    public long getItemId(int position) 
		{
	        return 0;
	    }
		
		protected View ValidateView(View v, int resID)
		{
			View newView;
			if(v == null || v.getId() != resID)
			{
				newView = InflateView(resID);
			}
			else
				newView = v;
			
			return newView;
		}		
			
		protected abstract void SetContent(final View view);	
		protected abstract int GetViewID();
		
		protected View InflateView(final int resID)
		{
			if(_view != null)
			{
				DestroyDrawableCache();
				_view = null;
			}
			
			LayoutInflater vi = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			_view = vi.inflate(resID, null);
			
			return _view;
		}
		
		protected void Destroy()
		{
			DestroyDrawableCache();
			
			_view = null;
			// With the context null, any later inflation would fail, so Destroy belongs only at
			// the point where the adapter is no longer shown.
			_context = null;
		}
		
		protected void DestroyDrawableCache()
		{
			if(_view != null)
			{
				_view.destroyDrawingCache();
			}			
		}
}
