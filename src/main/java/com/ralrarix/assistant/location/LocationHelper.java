package com.ralrarix.assistant.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * Holds the location service's client and hands each of its fixes to listener as a MapLocation.
 */
public final class LocationHelper {
    public LocationClient client;
    public OnLocationListener listener;

    public final void stop() {
        if (client != null) {
            client.stop();
            client = null;
        }
    }

    public static final class ClientListener implements BDLocationListener {
        final LocationHelper helper;

        public ClientListener(LocationHelper helper) {
            this.helper = helper;
        }

        @Override
        public final void onReceiveLocation(BDLocation location) {
            // The listener may be gone once the helper is stopped.
            if (location != null && helper.listener != null) {
                helper.listener.onLocation(new MapLocation(location.getLatitude(), location.getLongitude()));
            }
        }
    }
}
