package com.norrefen.infrastructure.services;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.norrefen.application.WinkApp;
import com.norrefen.domain.model.EditableUser;
import com.norrefen.infrastructure.RequestServiceHelper;

/**
 * Starts, binds and stops GPSService for one activity; position messages update the current user
 * and trigger a nearby search.
 */
public class GPSServiceProvider {
	protected Intent mGPSService;
	protected GPSService mService;
	protected Activity mActivity;
	protected boolean mGPSBoundService;

	public GPSServiceProvider(Activity activity) {
		mActivity = activity;
	}
	
	/**
	 * Nastavi a spusti sluzbu GPS
	 */
	public void init() {
		mGPSService = new Intent(mActivity, GPSService.class);
		mActivity.startService(mGPSService);
	}
	
	/**
	 * Spusti bind na sluzbu GPS
	 */
	public void bind(){
		mGPSService = new Intent(mActivity, GPSService.class);
		// BIND_AUTO_CREATE creates the service if it is not running; init keeps it running after
		// unbind.
		mGPSBoundService = mActivity.bindService(mGPSService, mConnection, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Vypne bindovanie sluzby GPS
	 */
	public void unbind(){
		// Guarded because unbinding a connection that is not bound throws. The binding stays
		// until then, also before it connects and after the service disconnects.
		if(mGPSBoundService){
			mActivity.unbindService(mConnection);
			mGPSBoundService = false;
		}
	}
	
	/**
	 * Ukoncuje sluzbu GPS
	 */
	public void destroy(){
		// Requires init or bind to have run first, since they set the intent.
		mActivity.stopService(mGPSService);
	}
	
	/**
	 * Za ucelom komunikacie so sluzbou sa vytvara ServiceCnnection, ktory nam v methode onServiceConnected() prideli Binder
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The cast holds only for in-process binding, where onBind returns LocalBinder.
			GPSService.LocalBinder binder = (GPSService.LocalBinder)service;
			mService = binder.getService();
			// Setting the messenger makes the service send its last known fix right away.
			mService.setMessenger(new Messenger(mGPSHandler));
			mGPSBoundService = true;
		}
		
		public void onServiceDisconnected(ComponentName className) {
		}
	};
	
	/**
	 * Prijima spravy od servisov
	 */
	protected Handler mGPSHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Bundle data = msg.getData();
			
			switch(msg.what) {
				case GPSService.MESSAGE_TYPE_POSITION:
					if (data != null) {
						EditableUser user = WinkApp.getCurrentUser();
						
						if (user != null) {
							user.setLatitude(data.getDouble("lat"))
								.setLongitude(data.getDouble("long"));
							
							RequestServiceHelper.updateUserData(user);
							RequestServiceHelper.getNearBy(data.getDouble("lat"), data.getDouble("long"));
						}
					}
					
					break;
			}
			
			return true;
		}
	});
}
