/*
 * Connects the UI controller interface to MainActivity: SetDlg stores a tab index and string
 * parameters, Show(true) starts MainActivity with them as intent extras, and Show(false) finishes
 * the activity held in the static _mainActivity. Update forwards each response to EventSubject as
 * a UT_Main event on the UI thread, but only while this controller is visible. A logout response
 * also closes the main dialog through JNestManager, whether or not the controller is visible.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.content.Intent;

import com.valdalin.nest.JNestManager;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.AndroidUIController;
import com.valdalin.nest.ui.EventSubject;
import com.valdalin.nest.ui.UIController;
import com.valdalin.nest.utility.NestDebug;

import java.util.ArrayList;

public class MainUIController extends UIController {

    /**
     * Nothing in this class assigns it; Show(false) finishes it on its own UI thread and then
     * clears it.
     */
    public static MainActivity _mainActivity = null;

    /**
     * Stays -1 until SetDlg is called and is sent as the "tabindex" extra.
     */
    private int _tabIndex = -1;
    private boolean _visible = false;
    /**
     * The same list is reused and cleared by each SetDlg, so parameters from an earlier call are
     * never sent again.
     */
    private ArrayList<String> _showParamContainer = new ArrayList<String>();

    public MainUIController(Activity activity) {
        super(activity);
    }

    @Override
    public void Create() {

    }

    @Override
    public void Destroy() {

    }

    @Override
    public void Show(boolean visible) {
        _visible = visible;

        // Each call starts a new activity with the extras stored at that time.
        if(visible == true) {
            Intent intent = new Intent(_activity, MainActivity.class);
            intent.putExtra("tabindex", _tabIndex);
            intent.putStringArrayListExtra("params", _showParamContainer);
            _activity.startActivity(intent);
        }
        else {
            if(_mainActivity != null) {
                _mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _mainActivity.finish();
                        _mainActivity = null;
                    }
                });
            }
        }
    }

    @Override
    public boolean IsVisible() {
        return _visible;
    }

    @Override
    public boolean IsValid() {
        return true;
    }

    @Override
    public void Update(JTypes.EventType responseType, String[] resultContainer, long requestID) {
        // Responses that arrive while hidden are logged and dropped instead of being queued.
        if(_visible == true) {
            if(_activity != null)
                _activity.runOnUiThread(new RunOnUIThreadForUpdate(responseType, resultContainer, requestID));
        }
        else {
            NestDebug.Log("MainUIController Ignored Response : " + responseType.toString());
        }

        // Checked after dispatch and even when hidden, so a logout always closes the main dialog.
        if(responseType == JTypes.EventType.ET_OnLogout)
            JNestManager.ShowMainDlg(false);
    }

    // inner class

    public static class RunOnUIThreadForUpdate implements Runnable {
        private JTypes.EventType _eventType;
        private String[] _paramContainer;
        private long _requestID;

        RunOnUIThreadForUpdate(JTypes.EventType event, String[] params, long reqID) {
            _eventType = event;
            _paramContainer = params;
            _requestID = reqID;
        }

        @Override
        public void run() {
            EventSubject.SharedInstance().OnEvent(AndroidUIController.UIType.UT_Main, _eventType, _paramContainer, _requestID);
        }
    }

    @Override
    public void SetDlg(int tabIndex, String[] paramContainer) {
        _tabIndex = tabIndex;
        _showParamContainer.clear();
        // For example, SetDlg(2, {"a","b"}) leads to tabindex 2 and params [a, b]. A null array
        // would throw in the for-each.
        for (String str : paramContainer) {
            _showParamContainer.add(str);
        }
    }

    @Override
    public void SetDlg(int tabIndex)
    {
        _tabIndex = tabIndex;
        _showParamContainer.clear();
    }
}
