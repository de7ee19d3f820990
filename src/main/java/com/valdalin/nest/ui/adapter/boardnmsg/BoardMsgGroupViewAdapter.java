/*
 * Shows board and message entries in a list, with one BoardThumbnailLayout per row. Each row's
 * layout is filled from the matching Data and given a background that alternates between even and
 * odd positions. The two public controllers must be assigned before a row view is first created,
 * because ValidateView reads the parent layout and navigation ids from _mainLayoutController. The
 * context must also be an Activity, since it is cast to one when a row is built.
 */
package com.valdalin.nest.ui.adapter.boardnmsg;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.valdalin.nest.R;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.main.BoardThumbnailLayout;
import com.valdalin.nest.ui.main.MainLayoutController;

import java.util.ArrayList;

public class BoardMsgGroupViewAdapter extends ArrayAdapter<BoardMsgGroupViewAdapter.Data>
{
	public static enum BGType
	{
		Odd, Even, MoreEven, MoreOdd
	}
	
	public static class Data
	{
		public String _userID;
		String _content;
		public String _time;
		public int _index;
		public boolean _isRecv;
		public boolean _isNew;
		public BoardThumbnailLayout.Type _type;
		
		public Data(String userID, String content, int index, String time, boolean isNew, boolean isRecv,
				BoardThumbnailLayout.Type type)
		{
			_userID = userID;
			_content = content;
			_index = index;
			_time = time;
			_isNew = isNew;
			_isRecv = isRecv;
			_type = type;
		}
	}
	
	/**
	 * This is the same list that is handed to ArrayAdapter, so getView indexes the items the base
	 * adapter holds.
	 */
	protected ArrayList<Data> _items;
	protected Context _context;
	
	public LayoutStackController _layoutStackController;
	public MainLayoutController _mainLayoutController;
	
	public BoardMsgGroupViewAdapter(Context context, int textViewResourceId, ArrayList<Data> items)
	{
		super(context, textViewResourceId, items);
		_items = items;
		_context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		BoardThumbnailLayout v = (BoardThumbnailLayout) ValidateView(convertView);
		Data data = _items.get(position);
		
		// The content field is package-private but is passed through here with the public ones.
		v.FillContent(data._userID, data._content, data._time, data._isNew, data._isRecv, data._index, data._type);
		
		Drawable d;
		
		// Positions start at zero, so the first row gets the even background and the second row
		// gets the odd one.
		if (position % 2 == 0)
		{
			d = _context.getResources().getDrawable(R.drawable.boardlist_bg_even);
		}
		else
		{
			d = _context.getResources().getDrawable(R.drawable.boardlist_bg_odd);
		}
		
		v.SetBackground(d);
		
		return v;
	}
	
	protected View ValidateView(View v)
	{
		// A recycled view is reused only if its class is exactly BoardThumbnailLayout. A subclass,
		// or any other view, is replaced by a new row.
		if (v == null || v.getClass() != BoardThumbnailLayout.class)
		{
			// Needs _mainLayoutController to be set already; the context is cast to Activity for
			// the row's constructor.
			v = new BoardThumbnailLayout(_context, _mainLayoutController, (Activity) _context,
					_layoutStackController, _mainLayoutController.GetParentLayout(),
					_mainLayoutController.GetNavLayoutID(), _mainLayoutController.GetNavTitleID());
		}
		
		return v;
	}
}
