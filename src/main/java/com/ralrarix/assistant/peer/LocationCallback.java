/*
 * Turns the location fix requested by startScan into this device's ConnectionParams: address,
 * ports, model name, raw coordinates, hashed Wi-Fi SSID, BSSID and app version. The result goes
 * into the fragment's localParams, which later polls and the remove request reuse. The first match
 * request is then sent, and location is stopped so only one fix is used.
 */
package com.ralrarix.assistant.peer;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ralrarix.assistant.App;
import com.ralrarix.assistant.connection.ConnectionManager;
import com.ralrarix.assistant.location.MapLocation;
import com.ralrarix.assistant.location.OnLocationListener;
import com.ralrarix.assistant.model.ConnectionParams;
import com.ralrarix.assistant.utils.FileHashUtils;

final class LocationCallback
  implements OnLocationListener
{
  final SearchPeerFragment fragment;

  LocationCallback(SearchPeerFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onLocation(MapLocation location)
  {
    Log.d("testtttttt", "request locaiton  " + location.getLatitude() + " ,  " + location.getLongitude());
    fragment.localParams = new ConnectionParams();
    fragment.localParams.ip = ConnectionManager.getInstance().getLocalIp();
    fragment.localParams.port = 8003;
    // For example, model Pixel on a release build, whose codename is REL, gives Pixel_REL.
    fragment.localParams.deviceName = Build.MODEL + "_" + Build.VERSION.CODENAME;
    fragment.localParams.filePort = 10000;
    fragment.localParams.latitude = location.getRawLatitude();
    fragment.localParams.longitude = location.getRawLongitude();
    // Quotes are removed only when the SSID starts with one, so "Home" in quotes is hashed as
    // Home; without connection info an empty name is hashed.
    WifiInfo connectionInfo = ((WifiManager)fragment.getActivity().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
    // SSID without surrounding quotes, hashed
    fragment.localParams.ssid = FileHashUtils.hash((connectionInfo != null
        ? !TextUtils.isEmpty(connectionInfo.getSSID()) && connectionInfo.getSSID().startsWith("\"")
        ? connectionInfo.getSSID().replaceAll("\"", "") : connectionInfo.getSSID() : "").getBytes());
    WifiInfo bssidConnectionInfo = ((WifiManager)fragment.getActivity().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
    // The BSSID is null when there is no connection info, and an empty string when the reported
    // value is empty.
    fragment.localParams.bssid = bssidConnectionInfo != null
        ? !TextUtils.isEmpty(bssidConnectionInfo.getBSSID()) ? bssidConnectionInfo.getBSSID() : "" : null;
    fragment.localParams.version = App.versionName;
    fragment.localParams.versionCode = String.valueOf(App.versionCode);
    // The request is sent before stopLocation, which detaches this callback.
    SearchPeerFragment.requestMatch(fragment, fragment.localParams);
    fragment.stopLocation();
  }
}
