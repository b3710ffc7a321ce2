/*
 * Stand-in for AMap's LocationSource (com.amap.api.maps): the 3D map SDK's engine is native code
 * and does not run here. A source of the user's position for the map: the map activates it with a
 * listener while its my-location layer is on, and deactivates it after.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {

        void onLocationChanged(Location location);
    }
}
