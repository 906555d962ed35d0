package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the vendor OAID SDK's (MSA) listener: told once whether the device supports the
 * OAID, with the supplier that gives it.
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
