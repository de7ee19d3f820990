/*
 * Abstract base for UI controllers bound to an Activity, with subclasses supplying creation,
 * teardown, visibility, dialog selection and validity checks while also acting as event observers.
 */
package com.valdalin.nest.ui;

import android.app.Activity;

public abstract class UIController implements EventObserver
{
	protected Activity _activity;
	
	public UIController(final Activity activity) 
	{
		_activity = activity;
	}
	public abstract void Create();
	public abstract void Destroy();
	public abstract void Show(boolean show);
	public abstract void SetDlg(int dlgID);
	public abstract void SetDlg(int dlgID, String[] paramContainer);
	
	public abstract boolean IsValid();
	public abstract boolean IsVisible();
}
