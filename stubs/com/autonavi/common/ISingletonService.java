package com.autonavi.common;

/**
 * Stand-in for the map SDK's marker interface of services that are created once per process.
 * Only the type is used: ServiceRegistry caches instances of services that extend it.
 */
public interface ISingletonService {
}
