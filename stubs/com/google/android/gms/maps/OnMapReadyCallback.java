// Stand-in for Google Play services maps (absent host: the device's Play services); plain, no map tiles.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
