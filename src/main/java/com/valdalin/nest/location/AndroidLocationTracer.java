/*
 * Wraps Android's LocationManager to feed positions to JLocationManager. The constructor picks the
 * best enabled provider. Start clears JLocationManager and registers mListener on the UI thread,
 * asking for updates every 1000 ms or 1 m. Each fix is stored, logged and pushed as floats, and
 * the listener calls Stop once IsUpdated returns true. Provider callbacks toggle the availability
 * flag.
 */
package com.valdalin.nest.location;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.valdalin.nest.utility.NestDebug;

public class AndroidLocationTracer
{
    LocationListener mListener = new LocationListener()
    {
        @Override
        public void onLocationChanged(Location location)
        {
        	_latitude = location.getLatitude();
        	_longitude = location.getLongitude();
        	_altitude = location.getAltitude();
        	
        	NestDebug.Log("lat:" + _latitude + ", lon:" + _longitude);
        	
        	JLocationManager.DidUpdatedToLocation((float)location.getLatitude(), (float)location.getLongitude());
        	// The listener unregisters itself when IsUpdated returns true after this push;
        	// otherwise updates keep arriving.
        	if (JLocationManager.IsUpdated() == true)
        	{
        		Stop();
        	}
        }
        
        @Override
        public void onProviderDisabled(String provider)
        {
        	_isAvaliable = false;
        }

        @Override
        public void onProviderEnabled(String provider)
        {
        	_isAvaliable = true;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {
        }
    };

    public AndroidLocationTracer(Activity activity)
    {
    	mLocMan = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
    	// With an empty Criteria and enabledOnly true, this returns null when no provider is
    	// enabled, which Start checks.
    	mProvider = mLocMan.getBestProvider(new Criteria(), true);
    	_activity = activity;
    }

    public void Start()
    {
    	// Clear runs even when no provider exists, so earlier state is reset either way.
    	JLocationManager.Clear();
    	
    	if (mProvider == null)
    	{
        	NestDebug.Log("Can't use the location update service.");
    	}
    	else
    	{
    		// The UI thread has a Looper, which requestLocationUpdates uses to deliver listener
    		// callbacks.
    		_activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					mLocMan.requestLocationUpdates(mProvider, 1000, 1, mListener);
				}
			});
    	}
    }

    public void Stop()
    {
        mLocMan.removeUpdates(mListener);
    }
    
    public boolean ReturnAvaliable()
    {
    	return _isAvaliable;
    }
    
    public double ReturnLatitude()
    {
    	return _latitude;
    }
    
    public double ReturnLongitude()
    {
    	return _longitude;
    }

    public double ReturnAltitude()
    {
    	return _altitude;
    }

    private double _latitude, _longitude, _altitude;
    private boolean _isAvaliable;
    private LocationManager mLocMan;
    private String mProvider;
    private Activity _activity;
}
