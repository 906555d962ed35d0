package com.amap.location.support.bean.gnss;

/**
 * Stand-in for the location support library's GNSS navigation message, which is not part of this
 * build: the fields of android.location.GnssNavigationMessage.
 */
public class AmapGnssNavigation {
    public byte[] data;
    public int messageId;
    public int status;
    public int svid;
    public int submessageId;
    public int type;
}
