/*
 * Starts and runs the native social layer for a host activity. Initialize sets up the UI
 * controller and JCustomFunction's static activity fields, settles on a device ID and passes
 * locale data to native InitNest. It then copies the bundled raw XML files into the local
 * directory and starts location tracing. A Timer runs ResponseAnalystTask every 500 ms: each tick
 * polls for avatar file events, posts JRequestProcedure.AnalyzeResult to the UI thread and
 * restarts the tracer once an hour. Destroy stops the timer and calls native DestroyNest.
 */
package com.valdalin.nest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;

import com.valdalin.nest.core.DocFileManager;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.location.AndroidLocationTracer;
import com.valdalin.nest.ui.AndroidUIController;
import com.valdalin.nest.utility.FileStorageManager;
import com.valdalin.nest.utility.NestDebug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class JNest {
	private Timer _analystTimer;
	/**
	 * The single shared object returned by SharedInstance, which creates it on the first call.
	 */
	private static JNest _instance;
	private DocFileManager _docFileManager;
	private JCustomFunction _customFunction;
	private AndroidUIController _uiController;
	private AndroidLocationTracer _locationTracer;
	
	public JNest()
	{
		_analystTimer = new Timer();
	}
	
	public static JNest SharedInstance()
	{
		if(_instance == null){
			_instance = new JNest();
		}
		
		return _instance;
	}
	
	/**
	 * 
	 * @param activity Activity for initializing and UI.
	 */
	public void Initialize(Activity activity, String gameCode, int marketType)
	{
		_uiController = new AndroidUIController();
		_uiController.Init(activity);
		_customFunction = new JCustomFunction();
		_customFunction.nativeInit();
		// These statics must be set before the timer is scheduled, because each tick posts work
		// through JCustomFunction._superActivity.
		JCustomFunction._superActivity = activity;
		JCustomFunction._currentActivity = activity;
		JCustomFunction._marketFlag = marketType;
		FileStorageManager._activity = activity;
		
		NestDebug.SetUseLog(JCustomFunction.JPrintLog());
		TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceID = tm.getDeviceId();
		
		// A null, empty or "0" ID is replaced by the native GetNoDeviceID value, both in
		// JCustomFunction._deviceID and in the local that InitNest receives.
		if(deviceID == null || deviceID.isEmpty() || deviceID.equals("0")){
			JCustomFunction._deviceID = GetNoDeviceID();
			deviceID = GetNoDeviceID();
		}
		else{
			JCustomFunction._deviceID = deviceID;
		}

		JRequestProcedure.SetDeviceToken("12345678901234567890");
		JRequestProcedure.SetLanguageCode(JCustomFunction.GetLanguageCode());
		String localeCode = activity.getResources().getConfiguration().locale.toString();
		String countryName = activity.getResources().getConfiguration().locale.getDisplayCountry();
		
		// The first tick comes after 10 ms and then one every 500 ms; _locationTracer is only
		// created further down, so early ticks find it null and skip the restart check.
		_analystTimer.schedule(new ResponseAnalystTask(), 10L, 500L);
		
		InitNest(gameCode, deviceID, localeCode, countryName);
		
		SaveFile(activity);

		_locationTracer = new AndroidLocationTracer(activity);
		_locationTracer.Start();
	}
	
	public void Destroy()
	{
		// A cancelled Timer takes no new task, so a later Initialize schedules on a new one.
		_analystTimer.cancel();
		_analystTimer = new Timer();
		DestroyNest();
	}
	
	/**
	 * Copies both raw XML resources into JCustomFunction.GetLocalDir(); if the first copy throws
	 * IOException, the second is not tried and the stack trace is only printed.
	 */
	private void SaveFile(Activity activity) {
		String neststring = JCustomFunction.GetLocalDir()+"/neststring.xml";
		String internationalDialingCode = JCustomFunction.GetLocalDir()+"/internationaldialingcode.xml";

		try {
			CopyIfNotExist(R.raw.neststring, neststring, activity);
			CopyIfNotExist(R.raw.internationaldialingcode, internationalDialingCode, activity);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void CopyIfNotExist(int id, String filepath, Activity activity) throws IOException
	{
		File copyTarget = new File(filepath);
		// An existing file is kept only when its length equals the resource size taken from
		// available() on a fresh stream; for example, 2048 bytes in the package against 1024 on
		// disk triggers a recopy.
		if(copyTarget.exists() == true){
			InputStream srcFile = activity.getResources().openRawResource(id);
			int srcSize = srcFile.available();
			srcFile.close();
			long dstSize = copyTarget.length();
			if(srcSize != dstSize){
				CopyFromPackage(id, copyTarget, activity);
			}
		}else{
			CopyFromPackage(id, copyTarget, activity);
		}
	}
	
	public void CopyFromPackage(int id, File copyTarget, Activity activity) throws IOException
	{
		InputStream srcFile = activity.getResources().openRawResource(id);
		OutputStream save = new FileOutputStream(copyTarget);
		JCustomFunction.WriteFile(srcFile, save);
		save.close();
	}
	
	private void nonDeviceID(Activity activity) {
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		if(JCustomFunction.GetLanguageCode().equals("ko")){
			alert.setMessage(JCustomFunction.JGetString("msg_nodeviceidko"));
		}else{
			alert.setMessage(JCustomFunction.JGetString("msg_nodeviceid"));
		}
		alert.setPositiveButton(JTypes.OK_STRING, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
		  		// Pressing OK reports ET_OnInvalidData to the native event handler as an ordinal,
		  		// then closes the dialog.
		  		JNestManager.OnEvent(JTypes.EventType.ET_OnInvalidData.ordinal());
				dialog.dismiss();
			}
		});
		alert.show();
	}
	
	/**
	 * Implemented in native code through JNI; Initialize sets the device token and language code
	 * before it calls InitNest.
	 */
	public native void InitNest(String gameCode, String deviceID, String localeCode, String countryName);
	public native void DestroyNest();
	public native String GetNoDeviceID();
	
	private class ResponseAnalystTask extends TimerTask
	{
		/**
		 * 1000*60*60 = 3,600,000 ms, which is one hour.
		 */
		private final long REFRESH_TIME = 1000*60*60;
		private long _oldTick = 0;
		
		ResponseAnalystTask()
		{
			// The hour is counted from when the task is created, so the first tracer restart comes
			// about an hour after Initialize, not on the first tick.
			_oldTick = System.currentTimeMillis();
		}
		
		@Override
		public void run()
		{
			JNestManager.CheckAvatarFileManagementEvent();
			// This runs on the Timer thread, so the native result analysis is posted to the super
			// activity's UI thread.
			JCustomFunction._superActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					JRequestProcedure.AnalyzeResult();
					
				}
			});
			
			// Restart the location tracer once per refresh interval
			if(_locationTracer != null){
				long current = System.currentTimeMillis();
				
				if((current - _oldTick) > REFRESH_TIME){
					_oldTick = current;
					_locationTracer.Start();
				}
			}
		}
	}
}
