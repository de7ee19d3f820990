package com.valdalin.nest.ui.adapter.home;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.ui.adapter.SingleViewAdapter;

public class CopyrightViewAdapter extends SingleViewAdapter {

	public CopyrightViewAdapter(Context context) {
		super(context);
	}

	@Override
	protected int GetViewID() {
		return R.layout.nest_copyright;
	}

	@Override
	protected void SetContent(View v) {
		TextView tv1 = (TextView)v.findViewById(R.id.nest_copyright_tv1);
		TextView tv2 = (TextView)v.findViewById(R.id.nest_copyright_tv2);
		
		// Both text views receive the same string, looked up by the key ui_home_copyright through
		// JGetString.
		tv1.setText(JCustomFunction.JGetString("ui_home_copyright"));
		tv2.setText(JCustomFunction.JGetString("ui_home_copyright"));
	}
}
