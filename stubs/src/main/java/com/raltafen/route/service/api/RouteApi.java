// Stand-in for the maker's route server API, written from this project's callers.
package com.raltafen.route.service.api;

/**
 * Route planning cache (Dubbo service, version key route.service.version).
 */
public interface RouteApi {

    /** Drops the domain's cached routes when its set of maps changes. */
    void deleteRouteFromCache(Long domainId);
}
