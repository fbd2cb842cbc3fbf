/*
 * Subscribes to GPS fixes as soon as it is constructed and forwards each new fix to a UI Handler
 * as a Message whose Bundle carries longitude, latitude, altitude, speed and time. The constructor
 * registers a GPS status listener, which only logs first-fix, satellite and start/stop events, and
 * asks for GPS updates with a 1000 ms minimum interval and a 1 metre minimum distance. Each
 * delivered fix is also kept in the location field, while getGps asks the LocationManager for its
 * cached last GPS fix instead.
 */
package com.zenvino.mobile.common.timer;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Iterator;

public class ZenvinoLocation {
  private Context mContext;
  private SharedPreferences pfData;
  private final static String TAG = "Gps";
  /**
   * Latest fix from onLocationChanged; stays null until the first fix arrives.
   */
  Location location;
  Handler uiHandler;
  LocationManager lm;
  GpsStatus.Listener listener = new GpsStatus.Listener() {
    // GPS状态变化时的回调，如卫星数
    public void onGpsStatusChanged(int event) {
      switch (event) {
        case GpsStatus.GPS_EVENT_FIRST_FIX:
          Log.i(TAG, "第一次定位");
          break;
        case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
          Log.i(TAG, "卫星状态改变");
          //获取当前状态
          GpsStatus gpsStatus= lm.getGpsStatus(null);
          //获取卫星颗数的默认最大值
          int maxSatellites = gpsStatus.getMaxSatellites();
          //创建一个迭代器保存所有卫星
          Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
          int count = 0;
          while (iters.hasNext() && count <= maxSatellites) {
            iters.next();
            count++;
          }
          break;
        case GpsStatus.GPS_EVENT_STARTED:
          Log.i(TAG, "定位启动");
          break;
        case GpsStatus.GPS_EVENT_STOPPED:
          Log.i(TAG, "定位结束");
          break;
      }
    }
  };
  /**
   * Registration happens here, so updates start as soon as the object exists; the app needs
   * location permission and the calling thread needs a Looper for the callbacks.
   */
  public ZenvinoLocation(Context mContext, Handler uiHandler) {
    this.mContext = mContext;
    this.uiHandler = uiHandler;
    pfData = mContext.getSharedPreferences("Zenvino_sport", Context.MODE_PRIVATE);
    lm = (LocationManager) this.mContext.getSystemService(Context.LOCATION_SERVICE);
    lm.addGpsStatusListener(listener);
    // Provider GPS, at most one update per 1000 ms and only after at least 1 metre of movement.
    lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationListener);

  }
  public LocationListener locationListener = new LocationListener() {

    // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
    public void onStatusChanged(String provider, int status, Bundle extras) {
      switch (status) {
        case LocationProvider.AVAILABLE:
          Log.i(TAG, "当前GPS状态为可见状态");
          break;
        case LocationProvider.OUT_OF_SERVICE:
          Log.i(TAG, "当前GPS状态为服务区外状态");
          break;
        case LocationProvider.TEMPORARILY_UNAVAILABLE:
          Log.i(TAG, "当前GPS状态为暂停服务状态");
          break;
      }
    }

    public void onProviderDisabled(String provider) {
    }

    // Provider被enable时触发此函数，比如GPS被打开
    public void onProviderEnabled(String provider) {
      lm.getLastKnownLocation(provider);
    }

    // 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
    public void onLocationChanged(Location location) {
      ZenvinoLocation.this.location = location;
      // The Message has no what code (it stays 0), so the receiving Handler can only recognise it
      // by its Bundle keys.
      Message message = new Message();
      Bundle data = new Bundle();
      data.putDouble("longitude", ZenvinoLocation.this.location.getLongitude());
      data.putDouble("latitude", ZenvinoLocation.this.location.getLatitude());
      data.putDouble("altitude", ZenvinoLocation.this.location.getAltitude());
      // getSpeed is a float in metres per second, stored widened to double.
      data.putDouble("speed", ZenvinoLocation.this.location.getSpeed());
      // Milliseconds since the epoch in UTC, as reported by the fix.
      data.putLong("time", ZenvinoLocation.this.location.getTime());
      message.setData(data);
      // Sends to the Handler's own thread, which lets UI code read the Bundle without extra
      // synchronisation.
      uiHandler.sendMessage(message);
      Log.i(TAG, "时间：" + location.getTime());
      Log.i(TAG, "经度：" + location.getLongitude());
      Log.i(TAG, "纬度：" + location.getLatitude());
      Log.i(TAG, "海拔：" + location.getAltitude());
    }
  };
  /**
   * Independent of the location field; returns null when the system has no cached GPS fix.
   */
  public Location getGps() {
    return lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
  }
}
