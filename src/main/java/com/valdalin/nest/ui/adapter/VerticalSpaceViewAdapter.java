/*
 * Supplies one view built from the nest_verticalspace layout. SetContent leaves it untouched, so
 * the layout alone decides what it shows.
 */
package com.valdalin.nest.ui.adapter;

import android.content.Context;
import android.view.View;

import com.valdalin.nest.R;

public class VerticalSpaceViewAdapter extends SingleViewAdapter
{
	public VerticalSpaceViewAdapter(Context context)
	{
		super(context);
	}
	
	@Override
	protected int GetViewID()
	{
		return R.layout.nest_verticalspace;
	}
	
	@Override
	protected void SetContent(View view)
	{
		// do nothing
	}
}
