/*
 * Stand-in for the Google Maps SDK (a map renderer, not rebuilt here): the map view lists its
 * camera position and its markers as text rows; a tap on a row is a tap on that marker. See
 * README.md, "Stand-ins".
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(new CameraPosition(latLng, zoom));
    }
}
