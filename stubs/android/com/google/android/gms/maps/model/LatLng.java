/*
 * Stand-in for the Google Maps SDK (a map renderer, not rebuilt here): the map view lists its
 * camera position and its markers as text rows; a tap on a row is a tap on that marker. See
 * README.md, "Stand-ins".
 */
package com.google.android.gms.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
