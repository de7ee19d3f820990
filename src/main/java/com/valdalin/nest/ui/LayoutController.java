/*
 * Base for screen controllers that own a layout view. Show records the visibility, switches the
 * view between VISIBLE and GONE, and then calls the subclass hook OnShow. Subclasses supply
 * creation, data setup, clearing and event handling. _layout is never assigned here, so a subclass
 * must set it before Show is called.
 */
package com.valdalin.nest.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.valdalin.nest.core.JTypes;

public abstract class LayoutController {
	abstract public void Create();
	abstract public void InitData();
	abstract public void Clear();
	abstract protected void OnShow(boolean show);
	public abstract void Update(JTypes.EventType eventType, String[] paramContainer, long requestID);
	protected ViewGroup _layout;
	protected boolean _isVisible;
	protected Activity _activity;
	
	public LayoutController(Activity activity) {
		_isVisible = false;
		_activity = activity;
	}
	
	public void Show(boolean visible) {
		_isVisible = visible;
		_layout.setVisibility(_isVisible ? View.VISIBLE : View.GONE);
		OnShow(visible);
	}
	
	public boolean IsVisible() {
		return _isVisible;
	}
	
	public void OnActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
		
	public void Destroy() {
		_activity = null;
		_layout = null;
	}
}
