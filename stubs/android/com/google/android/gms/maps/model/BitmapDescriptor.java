/*
 * Stand-in for the Google Maps SDK (a map renderer, not rebuilt here): the map view lists its
 * camera position and its markers as text rows; a tap on a row is a tap on that marker. See
 * README.md, "Stand-ins".
 */
package com.google.android.gms.maps.model;

/**
 * A marker's icon: here only its colour, as a hue.
 */
public class BitmapDescriptor {

    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
