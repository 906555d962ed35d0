package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the vendor OAID SDK's (MSA) id supplier: whether the device gives an OAID, and
 * the OAID.
 */
public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
