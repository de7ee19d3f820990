/*
 * Sets up the two friends-list sorting buttons, social score and recent, and wires each one to its
 * click listener. The selected state comes from the controller's current sorting type. The caller
 * sets the public listener and controller fields, and they must be in place before SetContent
 * runs, because it dereferences all three. Destroy drops them again.
 */
package com.valdalin.nest.ui.adapter.friends;

import android.content.Context;
import android.view.View;

import com.valdalin.nest.R;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.ui.adapter.SingleViewAdapter;
import com.valdalin.nest.ui.main.FriendsLayoutController;

import java.util.Map;

public class SortingFilterViewAdapter extends SingleViewAdapter {
	
	public Map<String, String> _snsNameMap;
	public FriendsLayoutController.SocialScoreSortingCellOnClickListener _socialScoreButtonListener;
	public FriendsLayoutController.RecentlySortingCellOnClickListener _recentlyButtonListener;
	public FriendsLayoutController _friendsLayoutController;
	
	public SortingFilterViewAdapter(Context context) {
		super(context);
	}

	@Override
	public void Destroy() {
		super.Destroy();
		_socialScoreButtonListener = null;
		_recentlyButtonListener = null;
		_friendsLayoutController = null;
		_snsNameMap = null;
	}

	@Override
	protected int GetViewID() {
		return R.layout.nest_socialfilterlayout;
	}

	@Override
	protected void SetContent(View v) {
		OverwrappedImageButton socialButton = (OverwrappedImageButton) v.findViewById(R.id.nest_socialfilterlayout_socialbt);
		socialButton.SetClickImageButton(R.drawable.social_button_selector);
		socialButton.SetContent(null, "");
		socialButton.setOnClickListener(_socialScoreButtonListener);
		OverwrappedImageButton recentlyButton = (OverwrappedImageButton) v.findViewById(R.id.nest_socialfilterlayout_recentlybt);
		recentlyButton.SetClickImageButton(R.drawable.recently_button_selector);
		recentlyButton.SetContent(null, "");
		recentlyButton.setOnClickListener(_recentlyButtonListener);
		// Each listener gets a reference to the opposite button, so a click on one can reach the
		// other.
		_socialScoreButtonListener._recentlyOIB = recentlyButton;
		_recentlyButtonListener._socialScoreOIB = socialButton;
		// Exactly one button starts selected: recent only when the type is Recently, and social
		// score for any other type.
		recentlyButton.SetSelected(_friendsLayoutController._sortingType == FriendsLayoutController.SortingType.Recently);
		socialButton.SetSelected(_friendsLayoutController._sortingType != FriendsLayoutController.SortingType.Recently);
	}
}
