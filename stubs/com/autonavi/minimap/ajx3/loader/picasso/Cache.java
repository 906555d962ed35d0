package com.autonavi.minimap.ajx3.loader.picasso;

/**
 * Stand-in for the AJX engine's image memory cache interface (after Picasso's).
 */
public interface Cache<T> {
    T get(String key);

    void set(String key, T value);

    int size();

    int maxSize();

    void clear();

    void clearKeyUri(String keyPrefix);
}
