/*
 * Supplies the add-friend layout resource to the single-view adapter base and fills nothing into
 * it, since SetContent is left empty.
 */
package com.valdalin.nest.ui.adapter.friends;

import android.content.Context;
import android.view.View;

import com.valdalin.nest.R;
import com.valdalin.nest.ui.adapter.SingleViewAdapter;

public class AddFriendViewAdapter extends SingleViewAdapter
{
	public AddFriendViewAdapter(Context context) {
		super(context);
	}
	
	@Override
	protected int GetViewID() {
		return R.layout.nest_addfriend;
	}
	
	@Override
	protected void SetContent(View v) {
	}

}
