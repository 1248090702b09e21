package com.ralrarix.assistant.model;

/**
 * Where a device listens, as registered with the match service and saved as the last device.
 */
public class ConnectionParams {
    public String ip;
    public int port;
    public int filePort;
    public String deviceName;
    public double latitude;
    public double longitude;
    public String ssid;
    public String bssid;
    public String version;
    public String versionCode;
}
