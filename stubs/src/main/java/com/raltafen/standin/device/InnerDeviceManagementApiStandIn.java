// Stand-in for the maker's device management server (InnerDeviceManagementApi), exported through Dubbo inside this process; state in memory.
package com.raltafen.standin.device;

import com.alibaba.dubbo.config.annotation.Reference;
import com.alibaba.dubbo.config.annotation.Service;
import com.raltafen.device.management.api.InnerDeviceManagementApi;
import com.raltafen.device.management.model.enums.StationStateEnum;
import com.raltafen.device.management.model.po.ChargingStationPO;
import com.raltafen.map.info.api.MapInfoApi;
import com.raltafen.map.info.enums.SpotType;
import com.raltafen.map.info.model.Map;
import com.raltafen.map.info.model.Spot;
import com.raltafen.standin.StandInData;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

/**
 * One charging station for each CHARGING_SPOT spot of an enabled map.
 */
@Service(version = "${device.management.version}")
public class InnerDeviceManagementApiStandIn implements InnerDeviceManagementApi {

    @Reference(version = "${map.service.version}")
    MapInfoApi mapInfoApi;

    private final java.util.Map<Long, ChargingStationPO> stations = new LinkedHashMap<>();
    private final AtomicLong stationIds = new AtomicLong();

    @Override
    public synchronized List<ChargingStationPO> getChargingStationPOList(List<Long> mapIds) {
        return stations.values().stream().filter(station -> mapIds == null || mapIds.contains(station.getMapId()))
                .map(station -> StandInData.copy(station, ChargingStationPO.class)).collect(Collectors.toList());
    }

    @Override
    public synchronized boolean reserveStation(ChargingStationPO station, Long workerId) {
        ChargingStationPO saved = stations.get(station.getId());
        if (saved == null || !saved.getEnabledState()
                || saved.getUseState() != StationStateEnum.FREE.ordinal() && !workerId.equals(saved.getVehicleId())) {
            return false;
        }
        saved.setUseState(StationStateEnum.RESERVED.ordinal());
        saved.setVehicleId(workerId);
        return true;
    }

    @Override
    public synchronized void signOrder(Long stationId, Long orderChainId) {
        ChargingStationPO saved = stations.get(stationId);
        if (saved != null) {
            saved.setOrderChainId(orderChainId);
        }
    }

    /** Used by the order stand-in: the chain signed on a station ended, so the station is free again. */
    public synchronized void releaseStation(Long orderChainId) {
        stations.values().stream().filter(station -> orderChainId.equals(station.getOrderChainId())).forEach(station -> {
            station.setUseState(StationStateEnum.FREE.ordinal());
            station.setVehicleId(null);
            station.setOrderChainId(null);
        });
    }

    @Override
    public synchronized void initOrUpdateMapChargingStation(Long mapId) {
        Map map = mapInfoApi.getMapInfo(mapId);
        if (map == null) {
            return;
        }
        List<String> codes = map.getSpots().stream().filter(spot -> spot.getType() == SpotType.CHARGING_SPOT)
                .map(Spot::getCode).collect(Collectors.toList());
        // stations whose spot left the map go; the others keep their state
        stations.values().removeIf(station -> station.getMapId().equals(mapId) && !codes.contains(station.getSpotCode()));
        for (String code : codes) {
            if (stations.values().stream().noneMatch(s -> s.getMapId().equals(mapId) && s.getSpotCode().equals(code))) {
                ChargingStationPO station = new ChargingStationPO();
                station.setId(stationIds.incrementAndGet());
                station.setMapId(mapId);
                station.setSpotCode(code);
                station.setEnabledState(true);
                station.setUseState(StationStateEnum.FREE.ordinal());
                stations.put(station.getId(), station);
            }
        }
    }
}
