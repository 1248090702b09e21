package com.ralrarix.assistant.model;

import java.util.List;

/**
 * Answer of the match service: the other devices registered near this one.
 */
public class NearbyResponse {
    public List<ConnectionParams> matches;
}
