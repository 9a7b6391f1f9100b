/*
 * Declares the dispatch-side operations for the map spots a vehicle occupies and for updating the
 * spot map.
 */
package com.raltafen.dispatch.app.services.traffic;

import com.raltafen.map.info.model.Spot;

import java.util.List;

public interface TrafficManagementService {

    boolean releaseVehicleOccupiedSpots(long vehicleId);

    List<Spot> getVehicleOccupiedSpots(long vehicleId);

    Boolean updateSpotMap(String json);

}
