package com.ralrarix.assistant.location;

/**
 * Receives the fixes LocationHelper turns into MapLocations.
 */
public interface OnLocationListener {
    void onLocation(MapLocation location);
}
