/*
 * Drives native drawing from the GL thread and reloads native textures after the surface is
 * recreated. onSurfaceCreated arms a reload, and onSurfaceChanged marks the renderer ready only
 * for portrait sizes. onDrawFrame then resizes, unloads textures, waits a few frames, reloads, and
 * asks Main to resume; native steps run only when no reload is pending. The first frame also
 * starts Main's services and, for the Android store, its purchase setup.
 */
package com.Draleza;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView.Renderer 
{	
	public static boolean _reload=false;
	public static boolean _reloadStart=false;
	public static boolean _go=false;
	
	boolean _change=false;
	int _count = 0;
	
	public boolean _init;
	public boolean _initPurchase;
	
	public boolean _firstStart;
	
	public int _width;
	public int _height;
	
	public GameRenderer(Context context)
	{
		_init=false; 
		_initPurchase=false;
		_width=0;
		_height=0;
		_context = context;
		_firstStart=true;
		System.out.println("Create GameRenderer");
	}
	
	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{
		gl.glDisable(GL10.GL_DITHER);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
		gl.glShadeModel(GL10.GL_SMOOTH); 
		
		_count = 0;
		
		// Arms the reload sequence in onDrawFrame; _init stays false until a portrait
		// onSurfaceChanged arrives.
		_reload = true;
		_init=false;
		_reloadStart=false;
	}

	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) 
	{		
		System.out.println("change : " + width +" "+ height);
		
		// Landscape sizes are ignored, so the reload waits for a portrait size.
		if ( width < height )
		{
			_width = width;
			_height = height;
			_init=true;
		}
		
		if(_count<=0)
		{	
			_count++;
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) 
	{
		// Runs once, on the GL thread's first frame.
		if ( _initPurchase == false )
		{
			((Main)_context).InitService();
			if ( ((Main)_context).GetMarketType() == Main.STORE_ANDROID )
				((Main)_context).InitGooglePurchase();
			_initPurchase=true;
		}
		
		// Reached on the frame after the wait loop sets _reloadStart; all flags are cleared so
		// normal stepping resumes.
		if ( _init && _reload && _reloadStart ) 
		{
			System.out.println("reload start");
			nativeDefaultReloadTexture();
			_init=false;					
			_reload=false;
			_reloadStart=false;
			_reloadWaitFrames=0;

			System.out.println("reload end");			
			((Main)_context).runOnUiThread(new Runnable() {
				public void run() {
					((Main)_context).RenderResume();
				}
			});					
		}
		
		// Redraw background color
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		
		// after a surface change, unload textures and wait a few frames before reloading
		if ( _init==true && _reload && _reloadStart==false) 
		{
			if(_reloadWaitFrames<=0)
			{	
				nativeDefaultResize(_width, _height);
				nativeDefaultUnloadTexture();
				System.out.println("reload new start");
			}	
			
			// On every reload after the first, native start-reload is called on each waiting
			// frame.
			if(_firstStart==false)
			{	
				System.out.println("reload new start2");
				nativeDefaultStartReload();
			}
			
			// The counter is 0 on the first waiting pass, when resize and unload run. The test
			// first sees 4 on the fifth pass, which sets _reloadStart, so the reload happens the
			// frame after.
			if(_reloadWaitFrames++>3)
			{	
				_reloadStart=true;
				_firstStart=false;
			}
		}
		else 
		{
			nativeDefaultStep();
		}
		
		
	}

	private int _reloadWaitFrames=0;
	
	public Context _context = null;
	
	// native
	private native void nativeDefaultStep();
	private native void nativeDefaultResize(int width, int height);
	private native void nativeDefaultUnloadTexture();
	private native void nativeDefaultReloadTexture();
	private native void nativeDefaultStartReload();
}
