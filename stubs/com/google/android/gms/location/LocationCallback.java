// Stand-in for Google Play services location (absent host: the device's Play services); answers from Android's LocationManager.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
