/*
 * Supplies section header views from a list of titles shared with its owner. Each title is
 * inflated into a header layout whose two text views both get the title. A leading space followed
 * by a marker character turns the row into a spacer or an invisible placeholder.
 */
package com.valdalin.nest.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdalin.nest.R;

import java.util.ArrayList;

public class ListHeaderAdapter extends ArrayAdapter<String>
{
    private ArrayList<String> _items;
    
    /**
     * A recycled view is reused only when its id equals _id; otherwise a new header is inflated
     * for the title.
     */
    public int _id=0;
    
    private static final int DEFAULT_GAP = 10;
    public int _gap = DEFAULT_GAP;
    
    public ListHeaderAdapter(final Context context, final ArrayList<String> items) 
    {
        super(context, 0, items);
        _items = items;
    }

    public View getView(int position, View convertView, ViewGroup parent) 
    {
        View view = convertView;

        String title = _items.get(position);
        
        if (view == null || view.getId()!=_id) 
            view = InflateView(title);
        
        // Titles shorter than two characters skip the marker checks. " -" gives an empty layout, "
        // +" keeps an invisible header that still takes space, and " &" gives an empty layout
        // padded _gap px (10 unless set) on the left and top.
        if(title.length()>1)
        {
        	if(title.charAt(0) == ' ')
        	{
        		if(title.charAt(1) == '-')
        			view = new LinearLayout(getContext());
        		else if(title.charAt(1) == '+')
        			view.setVisibility(View.INVISIBLE);
        		else if(title.charAt(1) == '&')
        		{
        			view = new LinearLayout(getContext());
        			view.setPadding(_gap,_gap,0,0);
        		}
        	}
        	else
        		view.setVisibility(View.VISIBLE);        		
        }
        
        return view;
    }

    private View InflateView(String title)
    {
        ViewGroup viewgroup = (ViewGroup)((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.nest_seperatedlist_header, null);
        TextView tv1 = (TextView)viewgroup.findViewById(R.id.nest_seperatedlist_header_tv1);
        TextView tv2 = (TextView)viewgroup.findViewById(R.id.nest_seperatedlist_header_tv2);
        
        tv1.setText(title);
        tv2.setText(title);
        
        return viewgroup;
    }
}
