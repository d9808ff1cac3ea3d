package com.norrefen.infrastructure.services;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import com.norrefen.application.WinkApp;
import com.norrefen.infrastructure.RequestServiceHelper;

public class SearchUsersService implements BeaconService.BeaconEventReceiver {
	public static final String TAG = SearchUsersService.class.getCanonicalName();

	protected final Context mContext;
	protected long mLastTimeBeaconEventData;
	protected final BeaconService mBeaconService;
	protected BeaconService.BeaconEvent mLastBeaconEvent;
	
	public SearchUsersService(Context _context) {
		mContext = _context;
		
		// Beacon scanning needs API 18 or higher; below that the service is null and start and
		// stop do nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			mBeaconService = new BeaconService(mContext).addBeaconReceiver(this);
		} else {
			mBeaconService = null;
		}
	}
	
	public BeaconService getBeaconService() {
		return mBeaconService;
	}
	
	public String getBeaconsString() {
		return mLastBeaconEvent != null ? mLastBeaconEvent.getBeaconsString() : "";
	}
	
	public long search() {
		// The passive last known location is used only when the user has no updated position;
		// failures while setting it are ignored.
		if (!WinkApp.getCurrentUser().isLocationUpdated()) {
			Location location = GPSService.getLastKnownLocation(mContext);
			
			if (location != null) {
				try {
					WinkApp.getCurrentUser().setLatitude(location.getLatitude());
					WinkApp.getCurrentUser().setLongitude(location.getLongitude());
				} catch (Exception e) {
					
				}
			}
		}
		
		start();
		return RequestServiceHelper.getNearBy();
	}
	
	/**
	 * Pri udalosti z beaconu hladame okolitych pouzivatelov, ak od poslednej udalosti uplynula minuta alebo su v okoli beacony
	 */
	@Override
	public void onBeaconEvent(BeaconService.BeaconEvent event) {
		// Timestamps are in seconds; e.g. last 30, now 100 gives 70, over a MINUTE, and triggers a
		// search.
		long now = new DateService().nowUnixTimestamp();
		
		// The first event only seeds the time, so a first event without beacons does not search.
		if (0 == mLastTimeBeaconEventData) {
			mLastTimeBeaconEventData = now;
		}
		
		// Get nearby users if more than one minute past since the last event or if this event has beacons around
		if (now - mLastTimeBeaconEventData > DateService.MINUTE || event.getBeaconsCount() > 0) {
			// An unchanged beacon set skips the search but still resets the timer below.
			if (mLastBeaconEvent == null || !event.getBeaconsString().equals(mLastBeaconEvent.getBeaconsString())) {
				mLastBeaconEvent = event;
				
				Log.v(TAG, "Searching for nearby users triggered by the beacon.");
				RequestServiceHelper.getNearBy();
			}
			
			mLastTimeBeaconEventData = now;
		}
	}
	
	public void start() {
		if (mBeaconService != null) {
			mBeaconService.connect(new BeaconService.ServiceReadyCallback() {
				@Override
				public void serviceReady() {
					// Ranging starts only once the beacon service reports it is ready.
					mBeaconService.startRanging();
				}
			});
		}
	}
	
	public void stop() {
		if (mBeaconService != null) {
			mBeaconService.stopRanging();
		}
	}
}
