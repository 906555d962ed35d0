package com.amap.location.support.signal.gnss;

import com.amap.location.support.bean.gnss.AmapGnssNavigation;

/**
 * Stand-in for the location support library's GNSS navigation message listener, which is not
 * part of this build.
 */
public interface AmapGnssNavigationListener {
    void onGnssNavigationMessageReceived(AmapGnssNavigation navigation);

    void onStatusChanged(int status);
}
