// Stand-in (work in progress) for the maker's TrafficManagementApi server, exported through Dubbo inside this process.
package com.raltafen.standin.traffic;

import com.raltafen.map.info.model.Spot;
import java.util.List;
import com.raltafen.traffic.management.api.TrafficManagementApi;
import com.alibaba.dubbo.config.annotation.Service;

@Service(version = "${traffic.managment.service.version}")
public class TrafficManagementApiStandIn implements TrafficManagementApi {

    @Override
    public boolean releaseVehicleAllOccupiedSpot(long vehicleId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Spot> getVehicleOccupiedAllSpots(long mapId, String vehicleId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Boolean updateSpotMap(String jsonArrayText) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Long findOccupiedVehicleIdBySpot(Spot spot) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateMapCycle(Long domainId, Long mapId) {
        throw new UnsupportedOperationException();
    }
}
