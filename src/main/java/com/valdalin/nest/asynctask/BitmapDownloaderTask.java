/*
 * Downloads a user's avatar in the background and reports it to native code as
 * ET_OnReceivedUserAvatar. A static counter, shared by every instance and guarded by synchronized
 * accessors, limits how many downloads run at once.
 */
package com.valdalin.nest.asynctask;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.valdalin.nest.JNestManager;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes;

public class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {	
    String _userID;
    static final int MAX_DOINGCOUNT = 2;
    static int _doingCount = 0;

    @Override
    protected Bitmap doInBackground(String... params) {
        // params[0] is the image address passed to GetImage and params[1] is the user ID; the loop
        // below sleeps 200 ms at a time while the shared count exceeds MAX_DOINGCOUNT.
        _userID = params[1];
        while(GetDoingCount() > MAX_DOINGCOUNT){
        	try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
        AddDoingCount();
        return JCustomFunction.GetImage(params[0]);
    }
    @Override
    protected void onPostExecute(Bitmap bitmap) {
    	ReleaseDoingCount();
        if (!isCancelled()) {
        	// The event string is the user ID and the avatar path joined by one space; for user u1
        	// with path P it is "u1 P".
        	String params = String.format("%s %s", _userID, JCustomFunction.GetUserAvatarFilepath(_userID));
        	JNestManager.OnEventS(JTypes.EventType.ET_OnReceivedUserAvatar.ordinal(), params, 0);
        }
    }
    private static synchronized int GetDoingCount()
    {
    	return _doingCount;
    }
    private static synchronized void AddDoingCount()
    {
    	_doingCount++;
    }
    private static synchronized void ReleaseDoingCount()
    {
    	_doingCount--;
    }
}
