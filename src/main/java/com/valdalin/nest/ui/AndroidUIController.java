/*
 * Keeps one controller per UI type in an array indexed by UIType ordinal. It forwards dialog
 * calls, which arrive as plain int types and event numbers, to the matching controller. Init must
 * run first to size the array and call NativeInit. UICreate then fills the array and creates the
 * entry and main controllers, and UIDestroy destroys and clears them.
 */
package com.valdalin.nest.ui;

import android.app.Activity;

import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.entry.EntryUIController;
import com.valdalin.nest.ui.main.MainUIController;

/*
 * AndroidUIController is java connector for C++ UIControllers
 * Use for delegation to UIControllers.
 */
public class AndroidUIController {
	public enum UIType {
		UT_Entry,
		UT_Main,
		UTCount
	}
	private Activity _superActivity;
	private UIController[] _uiControllers;
	
	public void Init(Activity activity) {
		_superActivity = activity;
		// UTCount is the last constant, so its ordinal, 2, equals the number of real UI types.
		_uiControllers = new UIController[UIType.UTCount.ordinal()];
		NativeInit();
	}
	
	public void UIInitialize(boolean sensedOrientation) {
	}
	
	public void UICreate() {
		_uiControllers[UIType.UT_Entry.ordinal()] = new EntryUIController(_superActivity);
		_uiControllers[UIType.UT_Main.ordinal()] = new MainUIController(_superActivity);
		for (int i=0; i<UIType.UTCount.ordinal(); i++) {
			_uiControllers[i].Create();
		}
	}
	
	public void UIDestroy() {
		for (int i=0; i<UIType.UTCount.ordinal(); i++) {
			_uiControllers[i].Destroy();
			_uiControllers[i] = null;
		}
	}
	
	public void UISetDlg(int uiType, int modalType) {
		_uiControllers[uiType].SetDlg(modalType);
	}
	
	public void UISetDlg(int uiType, int modalType, String[] data) {
		_uiControllers[uiType].SetDlg(modalType, data);
	}
	
	public void UIShowDlg(boolean show, int uiType) {
		 _uiControllers[uiType].Show(show);
	}
		
	public boolean UIIsVisible(int uiType) {
		return _uiControllers[uiType].IsVisible();
	}
	
	/**
	 * A non-empty paramStrings is split on single spaces, so "12 ab" gives {"12","ab"}. An empty
	 * string gives a zero-length array rather than the {""} that split would return. The event
	 * number indexes JTypes.EventType.values().
	 */
	public void UIUpdateDlg(int uiType, int event, String paramStrings, long requestID) {
		String[] paramContainer = new String[0];
		if (paramStrings.length() != 0) {
			paramContainer = paramStrings.split(" ");
		}
		_uiControllers[uiType].Update(JTypes.EventType.values()[event], paramContainer, requestID);
	}
	
	public void RemoveDeadUIThread() {
	}
	
	public boolean UIIsValid() {
		return true;
	}
	
	public native void NativeInit();
}
