// Stand-in for the maker's traffic management server API, written from this project's callers.
package com.raltafen.traffic.management.api;

import com.raltafen.map.info.model.Spot;

import java.util.List;

/**
 * Spot occupation by vehicles (Dubbo service, version key traffic.managment.service.version).
 */
public interface TrafficManagementApi {

    boolean releaseVehicleAllOccupiedSpot(long vehicleId);

    /** mapId 0 means any map; vehicleId is the decimal id. Never null. */
    List<Spot> getVehicleOccupiedAllSpots(long mapId, String vehicleId);

    /** jsonArrayText: a JSON array of spots. */
    Boolean updateSpotMap(String jsonArrayText);

    /** The id of the vehicle occupying the spot, or null. */
    Long findOccupiedVehicleIdBySpot(Spot spot);

    /** Rebuilds the domain's traffic cycles after a map is bound. */
    void updateMapCycle(Long domainId, Long mapId);
}
