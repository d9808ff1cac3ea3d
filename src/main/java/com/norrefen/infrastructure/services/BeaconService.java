/*
 * Wraps the AltBeacon BeaconManager to range, monitor and scan for nearby beacons in the layout
 * IBeaconParser describes, and to advertise this device as such a beacon over Bluetooth LE. The
 * constructor sets scan periods, installs the parser, decides whether transmitting is supported
 * and starts binding. Each start method for ranging, monitoring or a full scan throws until
 * onBeaconServiceConnect sets the ready flag. Ranging and the full scan share the manager's single
 * range notifier, so starting either stops the other. Each start installs a notifier that wraps
 * results in its own event type and passes the event to every registered receiver in order.
 */
package com.norrefen.infrastructure.services;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.dorririx.ByteHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.BeaconTransmitter;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

/**
 * Implements BeaconConsumer so the manager can bind to it; the context methods below delegate to
 * the Context given at construction.
 */
public class BeaconService implements BeaconConsumer {
   protected static final String TAG = BeaconService.class.getCanonicalName();

   /**
    * Set by each connect call and null after the constructor's call; it fires once the binding
    * completes, or at once when the service is already bound.
    */
   protected ServiceReadyCallback mServiceReadyCallback;

   /**
    * Set only by onBeaconServiceConnect and cleared by disconnect; assertServiceReady reads it.
    */
   protected boolean mServiceReady = false;

   /**
    * Receivers are called in the order added; adding one twice makes it receive each event twice.
    */
   protected List<BeaconEventReceiver> mBeaconReceivers = new ArrayList<>();

   /**
    * All three identifiers are null, so the region matches every beacon; "All" is its unique id.
    */
   protected static final Region FULL_SCAN_REGION = new Region("All", null, null, null);

   protected final BeaconManager mBeaconManager;

   protected final Context mContext;

   protected final BeaconTransmitter mBeaconTransmitter;

   protected AdvertiseCallback mAdvertiseCallback;

   /**
    * Feeds both getAppRegion and the advertised beacon's first identifier.
    */
   protected String mAppRegionUUID = "C14A46B5-57FD-4589-AE77-58763624A7DD";

   public Region getAppRegion() {
      // The UUID becomes the region's unique id while all identifiers stay null, so this region
      // filters on no identifier; a new instance is built on each call.
      return new Region(mAppRegionUUID, null, null, null);
   }

   public void setAppRegionUUID(final String pAppRegionUUID) {
      // Affects regions and beacons built afterwards; a region that is already ranging keeps its
      // old unique id.
      mAppRegionUUID = pAppRegionUUID;
   }

   public BeaconService(Context context) {
      mContext = context;
      mBeaconManager = BeaconManager.getInstanceForApplication(context);
      // Periods are in milliseconds: a 60-second scan period in the background and 5 seconds in
      // the foreground.
      mBeaconManager.setBackgroundScanPeriod(60000L);
      mBeaconManager.setForegroundScanPeriod(5000L);
      // Replaces the parser at index 0 of the manager's list rather than adding one; set throws if
      // that list is empty.
      mBeaconManager.getBeaconParsers().set(0, new IBeaconParser());

      // The transmitter is built only on API 21 or later when transmission is reported as
      // supported; otherwise it stays null, which startAdvertising reads as unsupported.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && BeaconTransmitter.checkTransmissionSupported(mContext) == BeaconTransmitter.SUPPORTED) {
         mBeaconTransmitter = new BeaconTransmitter(getApplicationContext(), new IBeaconParser());
      } else {
         mBeaconTransmitter = null;
      }

      // Binding starts here with no callback; readiness arrives later through
      // onBeaconServiceConnect, so callers who need a notice call connect with their own callback.
      connect(null);
   }

   public BeaconService addBeaconReceiver(BeaconEventReceiver beaconEventReceiver) {
      mBeaconReceivers.add(beaconEventReceiver);
      return this;
   }

   public BeaconService removeBeaconReceiver(BeaconEventReceiver beaconEventReceiver) {
      mBeaconReceivers.remove(beaconEventReceiver);
      return this;
   }

   //-----------------------------------------------------------
   // Ranging
   //-----------------------------------------------------------
   
   public void startRanging() {
      Region region = getAppRegion();

      startRanging(region);
   }
   
   public void stopRanging() {
      Region region = getAppRegion();

      stopRanging(region);
   }

   /**
    * Start ranging beacons in particular region
    * @param region
    */
   public void startRanging(Region region) {
      // Throws RuntimeException when the binding has not completed.
      assertServiceReady();

      // When the region is already ranged nothing changes, not even the notifier; otherwise every
      // ranged region, the full-scan region included, is stopped first.
      if (!mBeaconManager.getRangedRegions().contains(region)) {
         for (Region r : mBeaconManager.getRangedRegions()) {
            stopRanging(r);
         }

         // The replacement notifier ignores which region reported and stamps each batch with the
         // time it arrived.
         mBeaconManager.setRangeNotifier(new RangeNotifier() {
            @Override public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
               deliverEvent(new RangeScanCompleteEvent(Calendar.getInstance(), beacons));
            }
         });

         // A null region still stops the others and swaps the notifier, but starts nothing.
         if (region != null) {
            try {
               mBeaconManager.startRangingBeaconsInRegion(region);
               Log.i(TAG, "Ranging started");
            } catch (RemoteException e) {
               Log.e(TAG, "Could not start ranging", e);
            }
         }
      }
   }

   //---------------------------------------------------------
   // Stop Ranging
   //---------------------------------------------------------
   
   /**
    * Stop ranging for beacons in particular region
    * @param region
    */
   public void stopRanging(Region region) {
      try {
         // Needs no ready check; a RemoteException is only logged, so callers cannot tell whether
         // ranging stopped.
         mBeaconManager.stopRangingBeaconsInRegion(region);
         Log.d(TAG, "Ranging stopped");
      } catch (RemoteException e) {
         Log.e(TAG, "Could not stop ranging", e);
      }
   }

   /**
    * Start monitoring for beacons in particular region
    * @param region
    */
   public void startMonitoring(Region region) {
      assertServiceReady();

      // Same pattern as ranging: a region that is already monitored means no change; otherwise all
      // monitored regions are stopped and the notifier is replaced.
      if (!mBeaconManager.getMonitoredRegions().contains(region)) {
         for (Region r : mBeaconManager.getMonitoredRegions()) {
            stopMonitoring(r);
         }

         // Enter and exit only log and show a short toast with the region's unique id; state
         // changes are ignored.
         mBeaconManager.setMonitorNotifier(new MonitorNotifier() {
            @Override public void didEnterRegion(Region region) {
               Log.d(TAG, "Entered: " + region);
               Toast.makeText(mContext, "Entered region " + region.getUniqueId(), Toast.LENGTH_SHORT).show();
            }

            @Override public void didExitRegion(Region region) {
               Log.d(TAG, "Exit: " + region);
               Toast.makeText(mContext, "Exited region " + region.getUniqueId(), Toast.LENGTH_SHORT).show();
            }

            @Override public void didDetermineStateForRegion(int state, Region region) {

            }
         });

         try {
            mBeaconManager.startMonitoringBeaconsInRegion(region);
            Log.i(TAG, "Monitoring started");
         } catch (RemoteException e) {
            Log.e(TAG, "Could not start ranging", e);
         }
      }
   }

   //---------------------------------------------------------
   // Stop Monitoring
   //---------------------------------------------------------
   
   /**
    * Stop monitoring for beacons in region
    * @param region
    */
   public void stopMonitoring(Region region) {
      try {
         mBeaconManager.stopMonitoringBeaconsInRegion(region);
         Log.d(TAG, "Monitoring stopped");
      } catch (RemoteException e) {
         Log.e(TAG, "Could not stop monitoring", e);
      }
   }

   //--------------------------------------------------------------
   // Full Scan
   //--------------------------------------------------------------
   
   /**
    * Range all beacons in the proximity
    */
   public void startFullScan() {
      assertServiceReady();

      // Same replace-all pattern as startRanging, but with the match-everything region and a
      // notifier that sends FullScanCompleteEvent, which carries no timestamp.
      if (!mBeaconManager.getRangedRegions().contains(FULL_SCAN_REGION)) {
         for (Region r : mBeaconManager.getRangedRegions()) {
            stopRanging(r);
         }

         mBeaconManager.setRangeNotifier(new RangeNotifier() {
            @Override public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
               deliverEvent(new FullScanCompleteEvent(beacons));
            }
         });

         try {
            mBeaconManager.startRangingBeaconsInRegion(FULL_SCAN_REGION);
            Log.i(TAG, "Full scan started");
         } catch (RemoteException e) {
            Log.e(TAG, "Could not start full scan", e);
         }
      }
   }

   public Beacon getBeaconAdvertising(long pDeviceID) {
      // Builds the beacon this device advertises: the app UUID as first identifier, a fixed "988"
      // as second, the device id in decimal as third, and tx power -59. The second setManufacturer
      // call leaves the manufacturer at 280.
      Beacon.Builder b = new Beacon.Builder();
      b.setId1(mAppRegionUUID).setId2("988").setId3(String.valueOf(pDeviceID)).setManufacturer(0).setTxPower(-59);
      b.setManufacturer(280);// 0x0118
      return b.build();
   }

   /**
    * Payload layout, 23 bytes in all: subtype (1), length (1), UUID (16), major (2), minor (2),
    * power (1). addManufacturerData puts the company id (2) in front, so that the offsets match
    * IBeaconParser's layout.
    */
   protected byte[] constructAdvertisementPackage(Beacon pBeacon, int pTxPower) {

      // Within this array, bytes 0-1 hold subtype and length, 2-17 the UUID, 18-19 the major,
      // 20-21 the minor and 22 the power. With the two-byte company id in front everything shifts
      // by two, so 02 15 sits at 2-3 and the identifiers at 4-19, 20-21 and 22-23, as the parser
      // layout expects.
      byte[] advertisedData = new byte[23];
      int byteOffset = 0;

      // subtype:  02 iBeacon
      advertisedData[byteOffset++] = 2;

      // length: 0x15 for iBeacon.
      advertisedData[byteOffset++] = 0x15;

      // Write UUID in bytes.
      String uuidString = pBeacon.getId1().toString();
      // arraycopy takes exactly 16 bytes and throws if ByteHelper returns fewer.
      byte[] uuidBytes = ByteHelper.uuidToBytes(uuidString);
      System.arraycopy(uuidBytes, 0, advertisedData, byteOffset, 16);
      byteOffset += 16;

      // Write major (2 bytes)
      short major = (short)pBeacon.getId2().toInt();
      // The cast to short keeps the low 16 bits of the identifier's int value before ByteHelper
      // turns them into two bytes.
      byte[] majorBytes = ByteHelper.uint16ToBytes(major);
      System.arraycopy(majorBytes, 0, advertisedData, byteOffset, 2);
      byteOffset += 2;

      // Write minor (2 bytes)
      short minor = (short)pBeacon.getId3().toInt();
      // The minor carries the device id from getBeaconAdvertising, cut to 16 bits by the same
      // cast.
      byte[] minorBytes = ByteHelper.uint16ToBytes(minor);
      System.arraycopy(minorBytes, 0, advertisedData, byteOffset, 2);
      byteOffset += 2;

      // Write power (1 byte)
      advertisedData[byteOffset] = (byte) pTxPower;

      return advertisedData;
   }

   public void startAdvertising(long pDeviceID) {

      // A null transmitter stands for no transmission support, as decided in the constructor.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || mBeaconTransmitter == null) {
         Log.v(TAG, "Advertising not available on this device.");
         return;
      }

      BluetoothManager btManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
      if (btManager != null) {
         try {
            // A missing adapter or LE advertiser, as when Bluetooth is off, ends in an exception
            // that is caught below and logged.
            BluetoothAdapter btAdapter = btManager.getAdapter();
            BluetoothLeAdvertiser btLeAdvertiser = btAdapter.getBluetoothLeAdvertiser();

            AdvertiseData.Builder dataBuilder = new AdvertiseData.Builder();

            // Company id 280 goes ahead of the 23-byte package; the package's power byte is -56,
            // not the -59 set on the Beacon object.
            dataBuilder.addManufacturerData(280, constructAdvertisementPackage(getBeaconAdvertising(pDeviceID), -56));

            AdvertiseSettings.Builder settingsBuilder = new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_BALANCED)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH);

            // An earlier advertisement is stopped first, so that repeated calls keep one
            // advertiser slot. The start result arrives asynchronously and is only logged.
            if (mAdvertiseCallback != null) {
               btLeAdvertiser.stopAdvertising(mAdvertiseCallback);
            }
            // The callback is stored in the same expression that starts advertising, so the next
            // call can stop it.
            btLeAdvertiser.startAdvertising(settingsBuilder.build(), dataBuilder.build(), mAdvertiseCallback = new AdvertiseCallback() {
               @Override public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                  super.onStartSuccess(settingsInEffect);
                  Log.i(TAG, "Beacon Advertiser started!");
               }

               @Override public void onStartFailure(int errorCode) {
                  super.onStartFailure(errorCode);
                  Log.i(TAG, "Beacon Advertiser couldn't start!");
               }
            });
         } catch (Exception ex) {
            // Any exception ends here with only a verbose log; nothing reports the failure to the
            // caller.
            Log.v(TAG, "Advertising failed to start.");
         }
      } else {
         Log.v(TAG, "BluetoothManager not available.");
      }
   }

   private void assertServiceReady() {
      if (!mServiceReady) {
         throw new RuntimeException("Service not started");
      }
   }

   //--------------------------------------------------------------
   // Stop Full Scan
   //--------------------------------------------------------------
   
   public void stopFullScan() {
      stopRanging(FULL_SCAN_REGION);
   }

   //--------------------------------------------------------------
   // Connect
   //--------------------------------------------------------------
   
   public void connect(ServiceReadyCallback callback) {
      // Each call replaces the stored callback, even with null.
      this.mServiceReadyCallback = callback;

      // If not yet ready, this binds and the callback fires later from onBeaconServiceConnect; if
      // already ready, it fires now on the calling thread.
      if (!mServiceReady) {
         mBeaconManager.bind(this);
      } else {
         if (mServiceReadyCallback != null) {
            mServiceReadyCallback.serviceReady();
         }
      }
   }

   //--------------------------------------------------------------
   // Disconnect
   //--------------------------------------------------------------
   
   public void disconnect() {
      // A later connect() binds again and calls the callback from onBeaconServiceConnect.
      mServiceReady = false;
      mBeaconManager.unbind(this);
   }

   /**
    * Check if service ready
    */
   public boolean isServiceReady() {
      return mServiceReady;
   }

   /**
    * Callback on service ready
    */
   @Override public void onBeaconServiceConnect() {
      // The flag is set before the callback runs, so the callback may start ranging or monitoring
      // at once.
      mServiceReady = true;

      if (mServiceReadyCallback != null) {
         mServiceReadyCallback.serviceReady();
      }
   }

   /**
    * Get application context
    */
   @Override public Context getApplicationContext() {
      return mContext;
   }

   /**
    * Unbind service
    * @param serviceConnection
    */
   @Override public void unbindService(ServiceConnection serviceConnection) {
      mContext.unbindService(serviceConnection);
   }

   /**
    * Bind service
    * @param intent
    */
   @Override public boolean bindService(Intent intent, ServiceConnection serviceConnection, int flags) {
      return mContext.bindService(intent, serviceConnection, flags);
   }

   private void deliverEvent(BeaconEvent event) {
      // Delivery is synchronous on the thread that runs the notifier; a receiver must not add or
      // remove receivers here, since that would change the list during iteration.
      for (BeaconEventReceiver receiver : mBeaconReceivers) {
         receiver.onBeaconEvent(event);
      }
   }

   /**
    * Beacon parser for the iBeacon layout.
    */
   public class IBeaconParser extends BeaconParser {

      public IBeaconParser() {
         super();
         // Bytes 2-3 must equal 0x0215; the identifiers sit at bytes 4-19, 20-21 and 22-23, and
         // the power byte is at 24.
         setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24");
      }
   }

   //--------------------------------------------------------------
   // Beacon Service Callback which will tell us When beacon service ready
   //--------------------------------------------------------------
   
   public interface ServiceReadyCallback {
      void serviceReady();
   }

   //----------------------------------------------------------------
   // Interface for Beacon event callback
   //----------------------------------------------------------------
   
   public interface BeaconEventReceiver {
      /**
       * Receives both RangeScanCompleteEvent and FullScanCompleteEvent, and must check the runtime
       * type to tell them apart.
       */
      void onBeaconEvent(BeaconEvent event);
   }

   //--------------------------------------------------------------------
   // Fullscan Complete Event
   //--------------------------------------------------------------------
   
   public class FullScanCompleteEvent extends BeaconEvent {
      public FullScanCompleteEvent(Collection<Beacon> beacons) {
         // The collection is copied into a new list; getBeaconsString runs only for its verbose
         // log, and its result is dropped.
         this.beacons = new ArrayList(beacons);
         getBeaconsString();
      }
   }

   //--------------------------------------------------------------
   // Scan complete event
   //--------------------------------------------------------------
   
   public class RangeScanCompleteEvent extends BeaconEvent {
      private final Calendar timestamp;

      public RangeScanCompleteEvent(Calendar timestamp, Collection<Beacon> beacons) {
         this.timestamp = timestamp;
         this.beacons = new ArrayList(beacons);
         getBeaconsString();
      }

      public Calendar getTimestamp() {
         return timestamp;
      }
   }

   //--------------------------------------------------------------
   // Beacon event class
   //--------------------------------------------------------------
   
   public class BeaconEvent {
      /**
       * getBeacons returns this list itself, so all receivers share it and can change it.
       */
      protected List<Beacon> beacons = new ArrayList<>();

      public long getBeaconsCount() {
         return beacons.size();
      }

      public List<Beacon> getBeacons() {
         return beacons;
      }

      /**
       * Joins the third identifiers with commas, for example "12,40" for two beacons, then trims
       * the trailing comma; with no beacons it only logs and returns the initial empty value.
       */
      public String getBeaconsString() {
         String beaconsStr = "";
         if (beacons != null && !beacons.isEmpty()) {
            for (int i = 0; i < beacons.size(); i++) {
               Beacon beacon = beacons.get(i);
               Log.v(TAG, "beacon: id1 " + beacon.getId1() + " id2 " + beacon.getId2() + " id3 " + beacon.getId3());
               beaconsStr += beacon.getId3() + ",";
            }
            beaconsStr = beaconsStr.substring(0, beaconsStr.length() - 1);
         } else {
            Log.v(TAG, "No beacons in response.");
         }
         return beaconsStr;
      }
   }
}
