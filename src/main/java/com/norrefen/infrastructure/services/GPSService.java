/*
 * Runs a background Android service that tracks GPS fixes, sends fixes that are accurate enough to
 * the server as the current user's position, and forwards them to one bound client. onCreate
 * registers a listener with the system location manager using the static time and distance
 * settings, and onDestroy removes it. Each fix within the accuracy limit updates the user and goes
 * to the client as a message carrying "lat" and "long" doubles. A client binds, gets the service
 * through the local binder and then calls setMessenger, which also sends the last known GPS fix at
 * once; unbinding clears the messenger.
 */
package com.norrefen.infrastructure.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.norrefen.application.WinkApp;
import com.norrefen.domain.model.EditableUser;
import com.norrefen.infrastructure.RequestServiceHelper;

public class GPSService extends Service {
	public static final String TAG = GPSService.class.getCanonicalName();
	
	private LocationManager mLocationManager;
	private LocationListener mLocationListener;
	
	public final static int MESSAGE_TYPE_POSITION = 0;
	
	/**
	 * onBind returns this same binder to every client, but only one messenger is held, so a later
	 * setMessenger replaces the earlier client.
	 */
	private final IBinder mBinder = new LocalBinder();
	private Messenger mClientMessenger = null;
	
	private static boolean sShowingDebugToast = false;
	/**
	 * The time and distance limits are passed to the location manager only in startLoggerService,
	 * so setting them later affects only a service created afterwards.
	 */
	private static long sMinTimeMillis = 2000;
	private static long sMinDistanceMeters = 100;
	/**
	 * The accuracy limit is read on each fix, so a change applies at once.
	 */
	private static float sMinAccuracyMeters = 200;
	
	public static long getMinTimeMillis() {
		return sMinTimeMillis;
	}
	
	public static void setMinTimeMillis(long _minTimeMillis) {
		sMinTimeMillis = _minTimeMillis;
	}
	
	public static long getMinDistanceMeters() {
		return sMinDistanceMeters;
	}
	
	public static void setMinDistanceMeters(long _minDistanceMeters) {
		sMinDistanceMeters = _minDistanceMeters;
	}
	
	public static float getMinAccuracyMeters() {
		return sMinAccuracyMeters;
	}
	
	public static void setMinAccuracyMeters(float _minAccuracyMeters) {
		sMinAccuracyMeters = _minAccuracyMeters;
	}
	
	public static boolean isShowingDebugToast() {
		return sShowingDebugToast;
	}
	
	public static void setShowingDebugToast(boolean showDebugToast) {
		sShowingDebugToast = showDebugToast;
	}
	
	public class LocalBinder extends Binder {
		public GPSService getService() {
			return GPSService.this;
		}
	}
	
	public class MyLocationListener implements LocationListener {
		@Override public void onLocationChanged(Location loc) {
			Log.w(TAG, "Location changed!\nAccuracy: " + String.valueOf(loc.getAccuracy()) + " and minimun accuracy is set as " + String.valueOf(sMinAccuracyMeters));
			
			// With the default limit of 200, a fix with accuracy 150 passes, while a fix with
			// accuracy 250, or one without any accuracy, is ignored entirely.
			if (loc.hasAccuracy() && loc.getAccuracy() <= sMinAccuracyMeters) {
				Log.w(TAG, "Sending user location to server, location: " + String.valueOf(loc.getLatitude()) + ", " + String.valueOf(loc.getLongitude()));
				
				EditableUser user = WinkApp.getCurrentUser();
				Log.w(TAG, "Current user returned as: " + (user != null ? String.valueOf(user.getId()) : "not found"));
				
				// Without a current user the server update is skipped, but the client still
				// receives the fix below.
				if (user != null) {
					user.setLatitude(loc.getLatitude());
					user.setLongitude(loc.getLongitude());
					
					RequestServiceHelper.updateUserPosition(user);
					
					Log.w(TAG, "Sent request to service.");
				}
				
				sendPositionToClient(loc);
			}
		}

		@Override public void onProviderDisabled(String provider) {}
		@Override public void onProviderEnabled(String provider) {}
		@Override public void onStatusChanged(String provider, int status, Bundle extras) {}
	};
	
	/**
	 * This is static so callers without a bound service can read the passive provider's cached
	 * fix. Any exception yields null, as does having no cached fix.
	 */
	public static Location getLastKnownLocation(Context context) {
		Location loc = null;
		
		try {
			LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
			loc = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
		} catch (Exception e) {
			
		}
		
		return loc;
	}
	
	private void startLoggerService() {
		Log.w(TAG, "Starting GPSService");
		
		mLocationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		mLocationListener = new MyLocationListener();
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, sMinTimeMillis, sMinDistanceMeters, mLocationListener);
		
		Log.w(TAG, "GPSService Started");
	}
	
	private void shutdownLoggerService() {
		// This relies on startLoggerService having set both fields, which onCreate does before
		// onDestroy can run.
		mLocationManager.removeUpdates(mLocationListener);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags | START_STICKY, startId);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		startLoggerService();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		shutdownLoggerService();
	}
	
	protected void sendPositionToClient(Location loc) {
		Message msg = Message.obtain();
		Bundle data = new Bundle();
		
		msg.what = MESSAGE_TYPE_POSITION;
		
		data.putDouble("lat", loc.getLatitude());
		data.putDouble("long", loc.getLongitude());
		
		msg.setData(data);
		sendMsgToClient(msg);
	}
	
	/**
	 * With no client messenger set, the message is dropped; a failed send is only logged.
	 */
	protected void sendMsgToClient(Message msg) {
		if (mClientMessenger != null) {
			try {
				mClientMessenger.send(msg);
			} catch (RemoteException e) {
				Log.w(TAG, "Exception sending message", e);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * The unbound client no longer gets positions; binding again sets its messenger anew.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		mClientMessenger = null;
		return super.onUnbind(intent);
	}
	
	/**
	 * Call this after binding. The immediate send gives the client a position without waiting for
	 * the next fix.
	 */
	public void setMessenger(Messenger messenger) {
		mClientMessenger = messenger;
		sendLastKnownLocation();
	}
	
	public void sendLastKnownLocation() {
		// This reads the GPS provider's cache, not the passive provider used by the static helper.
		// A null result means no fix yet, and nothing is sent.
		Location loc = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		
		if (loc != null) {
			sendPositionToClient(loc);
		}
	}
}
