/*
 * A GL surface that hands drawing to GameRenderer and forwards input to native code. The
 * constructor looks up the installed package's APK and data directories and passes them to native
 * init. It then registers an accelerometer listener that sends each x, y, z reading on at game
 * rate. Each touch event is sorted into down, up or move arrays of up to five pointers, and each
 * non-empty array goes through its own native call. onDestroy unregisters the listener and shuts
 * native code down.
 */
package com.Draleza;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

public class GameGLSurfaceView extends GLSurfaceView {

	GameRenderer _renderer;

	Context _context;

	boolean filterSmallMoves = false;
	float downX = 0.0f;
	float downY = 0.0f;

	SensorManager mSensorManager;
	SensorEventListener mSensorListener;

	public GameGLSurfaceView(Context context) {
		super(context);

		_context = context;

		_renderer = new GameRenderer(context);
		setRenderer(_renderer);

		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo ai;
		try {
			// The package name is fixed; if it is not installed under that name, construction
			// aborts with a RuntimeException.
			ai = packageManager.getApplicationInfo("com.Draleza", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException("Unable to locate assets, aborting...");
		}
		String apkFilePath = ai.sourceDir;
		String dataFilePath = ai.dataDir;

		nativeDefaultInit(apkFilePath, dataFilePath);

		initAccelerometer();

		System.out.println("Create GLSurface");
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		int pointerCount = event.getPointerCount();
		// The cap matches the five-entry arrays below; extra pointers are dropped.
		if (pointerCount > 5)
			pointerCount = 5;

		// The arrays always have five entries; the count sent with them says how many are valid.
		float[] x_down = new float[5];
		float[] y_down = new float[5];
		int down = 0;

		float[] x_move = new float[5];
		float[] y_move = new float[5];
		int move = 0;

		float[] x_up = new float[5];
		float[] y_up = new float[5];
		int up = 0;

		int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) 
		{
			case MotionEvent.ACTION_DOWN:
				x_down[down] = event.getX(0);
				y_down[down] = event.getY(0);
				
				// Only a single-finger press turns on the small-move filter; any later down or up
				// event turns it off.
				filterSmallMoves = true;
				downX = x_down[down];
				downY = y_down[down];
								
				down++;
	
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// Every current pointer is reported as down, not just the new one, so native code
				// receives all positions again.
				for ( int i = 0; i < pointerCount; ++i )
				{
					x_down[down] = event.getX(i);
					y_down[down] = event.getY(i);
					down++;
				}
				
				filterSmallMoves = false;				
				
				break;
			case MotionEvent.ACTION_UP:
				// up is 0 here, so pointer 0's position is sent.
				x_up[up] = event.getX(up);
				y_up[up] = event.getY(up);
				up++;
				
				filterSmallMoves = false;				
				
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// All current pointers, including those still held, are reported as up.
				for ( int i = 0; i < pointerCount; ++i )
				{
					x_up[up] = event.getX(i);
					y_up[up] = event.getY(i);
					up++;
				}
				
				filterSmallMoves = false;
				
				break;
			case MotionEvent.ACTION_MOVE:				

				// ignore small moves right after the first touch
				if ( filterSmallMoves == true )
				{
					// An offset of (5,6) from the first touch gives 7.8 and is dropped; (6,6)
					// gives 8.5 and is sent. filterSmallMoves stays set, so later moves back inside 8 px
					// are dropped too.
					double dist;
					dist = Math.sqrt( 
										(event.getX(0) - downX) * (event.getX(0) - downX) +									
										(event.getY(0) - downY) * (event.getY(0) - downY)  									
									);																

					if ( dist < 8.0f )
					{
						break;
					}
				}

				// Every tracked pointer is sent as moved, in pointer index order.
				for (int i = 0; i < pointerCount; ++i) 
				{
					x_move[move] = event.getX(i);
					y_move[move] = event.getY(i);
					move++;
				}				
									
				break;

		}

		if (down > 0)
			nativeDefaultTouchDown(x_down, y_down, down);
		if (up > 0)
			nativeDefaultTouchUp(x_up, y_up, up);
		if (move > 0)
			nativeDefaultTouchMove(x_move, y_move, move);
		
		// Returning true consumes every event, so the rest of the gesture keeps arriving here.
		return true;
	}
	
	protected void initAccelerometer() {
		// Get an instance of the SensorManager
		mSensorManager = (SensorManager) getContext()
				.getSystemService(Context.SENSOR_SERVICE);

		// find the accelerometer
		Sensor mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		// forward readings to native code at game rate
		mSensorListener = new SensorEventListener() {
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}

			public void onSensorChanged(SensorEvent event) {
				float[] values = event.values;
				// Indices 0 to 2 hold acceleration along the device's x, y and z axes.
				nativeDefaultAccelerometer(values[0], values[1], values[2]);
			}
		};
		mSensorManager.registerListener(mSensorListener, mSensor,
				SensorManager.SENSOR_DELAY_GAME);
	}

	/**
	 * View has no onDestroy callback, so the owner has to call this itself to stop sensor updates
	 * and native code.
	 */
	public void onDestroy()
	{
		mSensorManager.unregisterListener(mSensorListener);
		nativeDefaultDone();
	}
	
	private native void nativeDefaultInit(
			String apkPath, 
			String dataPath
	);
	
	private native void nativeDefaultTouchDown(float[] x, float[] y, int count);
	private native void nativeDefaultTouchMove(float[] x, float[] y, int count);
	private native void nativeDefaultTouchUp(float[] x, float[] y, int count);

	private native void nativeDefaultAccelerometer(float x, float y, float z);
	
	private native void nativeDefaultDone();
}
