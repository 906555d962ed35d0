package com.alipay.sdk.m.x;

/**
 * Stand-in for an action object of the Alipay SDK's web pay flow (not served): o00oo() releases
 * it.
 */
public class e {
    public boolean released;

    public void o00oo() {
        released = true;
    }
}
