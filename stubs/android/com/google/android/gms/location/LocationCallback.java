/*
 * Stand-in for Google Play services location (it needs the Play services app, which this host
 * lacks): it hands on the fixes of the platform LocationManager. See README.md, "Stand-ins".
 */
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult locationResult) {
    }
}
