/*
 * Joins several child Adapters into one list and puts a header row before each child's rows.
 * headers keeps the section order and titles, and sections maps each title to its adapter, so
 * titles serve as keys. Positions are flat: a section with n items takes n+1 positions, the first
 * being its header, and every lookup walks the sections in order, subtracting those sizes. Header
 * views come from headerViewAdapter, which shares the headers list, and changes in any child
 * adapter are forwarded through one shared observer.
 */
package com.valdalin.nest.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import com.valdalin.nest.ui.adapter.ListHeaderAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SeparatedListAdapter extends BaseAdapter 
{
    public final Map<String,Adapter> sections = new LinkedHashMap<String,Adapter>(); 
    /**
     * Registered on every child adapter, so a change in any section re-notifies this adapter's own
     * observers.
     */
    private DataSetObserver mDataSetObserver = new DataSetObserver(){public void onChanged(){notifyDataSetChanged();}};
    
    public final ArrayList<String> headers = new ArrayList<String>(); 
    public static final int TYPE_SECTION_HEADER = 0;
    
    public final ListHeaderAdapter headerViewAdapter;
    
    public SeparatedListAdapter(Context context, int textViewResourceId) 
    {
    	// Hands over the same headers list, so later section additions and removals reach the
    	// header adapter without copying.
    	headerViewAdapter = new ListHeaderAdapter(context, headers);
    }
    
    public void setSectionGap(int gap)
    {
    	headerViewAdapter._gap = gap;
    }
    public void addSection(String section, Adapter adapter) 
    {
    	headers.add(section);
    	sections.put(section, adapter);
    	adapter.registerDataSetObserver(mDataSetObserver);
    }
    
    public void removeSection(int index)
    {
    	String title = headers.get(index);
        // The removed adapter is unregistered so that its later changes no longer refresh this
        // list.
        sections.remove(title).unregisterDataSetObserver(mDataSetObserver);
    	headers.remove(index);
    }
    
    public void changeSectionTitle(int index, String title)
    {
    	String oldTitle = headers.get(index);
    	headers.set(index, title);
        Adapter adapter = sections.get(oldTitle);
    	// Remove-then-put moves the renamed section to the end of the LinkedHashMap's order. Code
    	// that iterates the map (getCount, getViewTypeCount, clear) only sums or visits every
    	// entry, while positions follow headers, so the order change does not shift rows.
    	sections.remove(oldTitle);
    	sections.put(title, adapter);
    }
    
    public void clear()
    {
    	headers.clear();
    	for (Adapter adapter : sections.values())
    		adapter.unregisterDataSetObserver(mDataSetObserver);
    	sections.clear();
    	notifyDataSetInvalidated();
    }
    
    public int getCountInSection(String section)
    {
        Adapter adapter = sections.get(section);
    	return adapter.getCount();
    }
    
    /**
     * For item rows this returns the index within the section. Example with section A of 2 items
     * and B of 3: flat position 4 is B's first item. A leaves remaining 3, which is more than 2,
     * so 2 is subtracted to give 1; B then takes it to 0 and breaks, returning 0.
     */
    public int getPositionInSection(int position)
    {
    	int remaining = position;
    	
        for (String section : headers) 
        {
        	remaining--;
            Adapter adapter = sections.get(section);
            if(remaining <= adapter.getCount())
            	break;
            remaining-= adapter.getCount();
        }
        
        return remaining;
    }
    
    /**
     * Follows the same walk as getPositionInSection and counts the sections passed; in the same
     * example, position 4 gives index 1.
     */
    public int getSectionIndex(int position)
    {
    	int index = 0;
    	int remaining = position;
    	
        for (String section : headers) 
        {
        	remaining--;
            Adapter adapter = sections.get(section);
            if(remaining <= adapter.getCount())
            	break;
            remaining-= adapter.getCount();
            index++;
        }
        
        return index;
    }
    
    public Object getItem(int position) 
    {
        for (String section : this.headers) 
        {
            Adapter adapter = sections.get(section);
            // A section spans its items plus one header row. A header position returns the section
            // title instead of a child item, and a position past the end returns null.
            int size = adapter.getCount() + 1;

            if (position == 0) return section;
            if (position < size) return adapter.getItem(position - 1);

            position -= size;
        }
        return null;
    }


	 @Override
    public int getCount() 
    {
        int total = 0;
        for(Adapter adapter : this.sections.values())
        {
            total += adapter.getCount() + 1;
        }
        return total;
    }
    
    @Override
    public int getViewTypeCount() 
    {
        // Type 0 is reserved for headers, so the count starts at 1 and each child adds its own
        // type count.
        int total = 1;
        for(Adapter adapter : this.sections.values()) { total += adapter.getViewTypeCount(); }
        return total;
    }
    
    @Override
    public int getItemViewType(int position) 
    {
        // Child view types are shifted into a range unique to their section. With two sections
        // that each have one type, rows in the first return 1+0=1, type then grows to 2, and rows
        // in the second return 2+0=2.
        int type = 1;
        for (String section : this.headers) 
        {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;
    
            if(position == 0) return TYPE_SECTION_HEADER;
            if(position < size) return type + adapter.getItemViewType(position - 1);
    
            position -= size;
            type += adapter.getViewTypeCount();
        }
        return -1;
    }
    
    @Override
    public boolean areAllItemsEnabled() { return false; }
    
    
    @Override
    public boolean isEnabled(int position) { return (getItemViewType(position) != TYPE_SECTION_HEADER); }
    
    @Override
    public boolean isEmpty()
    {
    	return (getCount() == 0);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
    	int sectionIndex = 0;
    	
        for (String section : this.headers)
        {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;
    
            // Header rows always get a fresh view (convertView is null). sectionIndex indexes the
            // same headers list that headerViewAdapter holds.
            if (position == 0) return headerViewAdapter.getView(sectionIndex, null, parent);
            // ListView recycles views per view type, and types are unique per section, so a child
            // adapter only gets back a convertView that came from its own rows.
            if (position < size) return adapter.getView(position - 1, convertView, parent);
    
            position -= size;
            sectionIndex++;
        }
        return null;
    }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public boolean hasStableIds() { return false; }
}
