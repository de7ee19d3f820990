/*
 * Wraps calls on a LayoutController so that they run on the Android UI thread. Each nested action
 * class stores the Activity and the controller, and its constructor posts the work at once through
 * Activity.runOnUiThread. The Live base flag starts true and is cleared only after the posted
 * innerRun returns, so getLive can be polled to learn whether an action has finished.
 */
package com.valdalin.nest.ui;

import android.app.Activity;

import com.valdalin.nest.core.JTypes;

public class RunOnUIThread
{
	public static class Live
	{		
		protected boolean _isLive = true;
		public boolean getLive()
		{
			return _isLive;
		}
	}
	
	public static class ForLayoutController extends Live
	{
		protected Activity _activity;
		protected LayoutController _layoutController;
		
		ForLayoutController(final Activity activity, final LayoutController layoutController)
		{
			_activity = activity;
			_layoutController = layoutController;
		}
		
		public void run()
		{
			_activity.runOnUiThread(new Runnable() 
			  {			   
		    	public void run()
		    	{   
		    		innerRun();	
		    		// Cleared after innerRun rather than before it, so a poller sees the action as
		    		// live until the controller call has returned; if innerRun throws, the flag
		    		// stays true.
		    		_isLive = false;
		    	}
			  });
		}
		
		protected void innerRun(){}
	}
	
	public static class Create extends ForLayoutController
	{
		public Create(final Activity activity, final LayoutController layoutController)
		{
			super(activity, layoutController);
			// Posting from the constructor makes creating the object the whole call. The
			// controller method runs later on the UI thread, or at once if the caller is already
			// on it, as runOnUiThread does.
			run();
		}
		
		protected void innerRun()
		{			
			_layoutController.Create();
		}
	}
	
	public static class Destroy extends ForLayoutController
	{
		public Destroy(final Activity activity, final LayoutController layoutController)
		{
			super(activity, layoutController);
			run();
		}
		
		protected void innerRun()
		{			
			_layoutController.Destroy();
			System.gc();
		}
	}
	
	public static class ShowDlg extends ForLayoutController
	{		
		private boolean _show;
		
		public ShowDlg(final Activity activity, final LayoutController layoutController, boolean show)
		{
			super(activity, layoutController);
			// Assigned before run() so that the posted task reads the requested value.
			_show = show;
			run();
		}
		
		protected void innerRun()
		{			
			_layoutController.Show(_show);
		}
	}
	
	public static class UpdateDlg extends ForLayoutController
	{
		private JTypes.EventType _eventType;
		private String[] _paramContainer;
		private long _requestID;
		
		public UpdateDlg(final Activity activity, final LayoutController layoutController, JTypes.EventType eventType, String[] paramContainer, long requestID)
		{
			super(activity, layoutController);
			_eventType = eventType;
			_paramContainer = paramContainer;
			_requestID = requestID;
			run();
		}
		
		protected void innerRun()
		{			
			_layoutController.Update(_eventType, _paramContainer, _requestID);
		}
	}
}
