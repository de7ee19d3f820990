/*
 * Shows the icon, name and company of the game whose code was passed at construction. SetContent
 * simply delegates to UpdateData, which callers can also invoke later to refresh the same view
 * from JData.
 */
package com.valdalin.nest.ui.adapter.gameinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.ui.adapter.SingleViewAdapter;

public class GameInfoViewAdapter extends SingleViewAdapter {
	/**
	 * Fixed for the adapter's whole life, and every refresh looks up this code.
	 */
	private String _gameCode; 
	
	public GameInfoViewAdapter(Context context, String gameCode) {
		super(context);
		_gameCode = gameCode;
	}

	@Override
	protected int GetViewID() {
		return R.layout.nest_gameinfo;
	}

	@Override
	protected void SetContent(View v) {
		UpdateData();
	}
	
	public void UpdateData() {
		// Does nothing while no view exists; otherwise all three fields are read fresh for
		// _gameCode on each call.
		if(_view != null) {
			ImageView iv_icon = (ImageView)_view.findViewById(R.id.nest_gameinfo_iv_icon);
			TextView tv_gamename = (TextView)_view.findViewById(R.id.nest_gameinfo_tv_gamename);
			TextView tv_company = (TextView)_view.findViewById(R.id.nest_gameinfo_tv_company);
			
			GameInfo gameInfo = JData.GetGameInfo(_gameCode);
			
			Bitmap iconBitmap = JCustomFunction.GetGameIconImage(_gameCode);
			iv_icon.setImageBitmap(iconBitmap);
			tv_gamename.setText(gameInfo.name);
			tv_company.setText(gameInfo.company);
			
		}
	}
}
