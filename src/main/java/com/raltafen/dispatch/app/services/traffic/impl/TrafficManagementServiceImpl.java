/*
 * Forwards each call to the remote traffic management API, which is injected as a Dubbo reference,
 * and returns its result unchanged. For the occupied-spots lookup it converts the vehicle id to a
 * string.
 */
package com.raltafen.dispatch.app.services.traffic.impl;

import com.alibaba.dubbo.config.annotation.Reference;
import com.raltafen.dispatch.app.services.traffic.TrafficManagementService;
import com.raltafen.map.info.model.Spot;
import com.raltafen.traffic.management.api.TrafficManagementApi;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class TrafficManagementServiceImpl implements TrafficManagementService {

    /**
     * The referenced provider version is read from the traffic.managment.service.version property,
     * so a provider must publish under that version.
     */
    @Reference(version="${traffic.managment.service.version}")
    TrafficManagementApi trafficManagementApi;

    @Override
    public boolean releaseVehicleOccupiedSpots(long vehicleId) {
        return trafficManagementApi.releaseVehicleAllOccupiedSpot(vehicleId);
    }

    @Override
    public List<Spot> getVehicleOccupiedSpots(long vehicleId) {
        return trafficManagementApi.getVehicleOccupiedAllSpots(0L, String.valueOf(vehicleId));
    }

    @Override
    public Boolean updateSpotMap(String json) {
        return trafficManagementApi.updateSpotMap(json);
    }
}
