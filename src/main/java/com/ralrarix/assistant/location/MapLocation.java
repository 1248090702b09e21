package com.ralrarix.assistant.location;

/**
 * A fix from the location service. The raw values are the coordinates as the service reported
 * them; no map offset is applied to them, so both pairs read the same.
 */
public final class MapLocation {
    private final double latitude;
    private final double longitude;

    public MapLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getRawLatitude() {
        return latitude;
    }

    public double getRawLongitude() {
        return longitude;
    }
}
