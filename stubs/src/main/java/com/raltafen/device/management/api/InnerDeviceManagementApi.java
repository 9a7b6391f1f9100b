// Stand-in for the maker's device management server API, written from this project's callers.
package com.raltafen.device.management.api;

import com.raltafen.device.management.model.po.ChargingStationPO;

import java.util.List;

/**
 * Charging stations (Dubbo service, version key device.management.version).
 */
public interface InnerDeviceManagementApi {

    /** The stations on those maps, at most one per spot code. Never null. */
    List<ChargingStationPO> getChargingStationPOList(List<Long> mapIds);

    /** Reserves the station for the vehicle (workerId). */
    boolean reserveStation(ChargingStationPO station, Long workerId);

    /** Records the order chain that uses the reserved station. */
    void signOrder(Long stationId, Long orderChainId);

    /** Creates or updates the stations from the map's charging spots (called when a map is enabled). */
    void initOrUpdateMapChargingStation(Long mapId);
}
