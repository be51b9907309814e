package com.method.game;

/**
 * Turns a position into an address. Nothing starts one yet, so there is nothing to stop.
 */
public class ReverseGeocodingManager {

    public void stop() {
    }
}
