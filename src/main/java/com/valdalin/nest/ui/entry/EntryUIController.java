/*
 * Adapts EntryLayoutController to the UIController interface. Create, destroy, show and update are
 * handed to RunOnUIThread helpers together with the activity. IsValid always returns true and
 * IsVisible always returns false, whatever the layout's state.
 */
package com.valdalin.nest.ui.entry;

import android.app.Activity;

import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.RunOnUIThread;
import com.valdalin.nest.ui.UIController;
import com.valdalin.nest.utility.NestDebug;

public class EntryUIController extends UIController 
{
	public EntryUIController(Activity activity)
	{
		super(activity);
	}
	@Override
	public void finalize() throws Throwable
	{
		NestDebug.Log("EntryUIController finalize!!!");
	}

	@Override
	public void Create() 
	{
		// The layout controller is built here, and its Create is handed to RunOnUIThread.
		_entryLayoutController = new EntryLayoutController(_activity);
		new RunOnUIThread.Create(_activity, _entryLayoutController);
	}

	@Override
	public void Destroy() 
	{
		new RunOnUIThread.Destroy(_activity, _entryLayoutController);
		_entryLayoutController = null;
	}

	@Override
	public boolean IsValid() 
	{
		return true;
	}

	@Override
	public void Show(boolean isShow) 
	{
		new RunOnUIThread.ShowDlg(_activity, _entryLayoutController, isShow);
	}

	@Override
	public boolean IsVisible()
	{
		return false;
	}

	@Override
	public void Update(JTypes.EventType type, String[] paramContainer, long requestID) 
	{
		new RunOnUIThread.UpdateDlg(_activity, _entryLayoutController, type, paramContainer, requestID);
	}
	
	@Override
	public void SetDlg(int dlgType) 
	{
		// 1 opens the login start view
		if(dlgType == 1)
		{
			// Any other dlgType is ignored. The view switch is posted to the UI thread.
			_activity.runOnUiThread(
					new Runnable()
					{
						public void run()
						{
							_entryLayoutController.ShowLoginStartView(true);
						}
					}
					);
		}
	}
	
	/**
	 * Ignores both arguments; no dialog type is handled here.
	 */
	@Override
	public void SetDlg(int dlgType, String[] params) 
	{
	}
	
	private EntryLayoutController _entryLayoutController;


}
