// Stand-in for the maker's traffic management server (TrafficManagementApi), exported through Dubbo inside this process; state in memory.
package com.raltafen.standin.traffic;

import com.alibaba.dubbo.config.annotation.Reference;
import com.alibaba.dubbo.config.annotation.Service;
import com.alibaba.fastjson.JSONArray;
import com.raltafen.map.info.api.MapInfoApi;
import com.raltafen.map.info.model.Spot;
import com.raltafen.standin.vehicle.VehicleInfoApiStandIn;
import com.raltafen.traffic.management.api.TrafficManagementApi;
import com.raltafen.vehicle.info.api.OrderInfoApi;
import com.raltafen.vehicle.info.api.VehicleInfoApi;
import com.raltafen.vehicle.info.model.bo.VehicleBO;
import com.raltafen.vehicle.info.model.po.OrderChainPO;
import com.raltafen.vehicle.info.model.po.OrderPO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;


/**
 * An online vehicle occupies the spots the data file lists for its robot ("occupiedSpots", on its map) and the spots
 * of the route of the order it is executing; releasing drops both (the route until the vehicle moves to another
 * order). The real server plans traffic for the robots it commands; nothing here reads its block spots or map cycles,
 * so updateSpotMap and updateMapCycle only answer.
 */
@Service(version = "${traffic.managment.service.version}")
public class TrafficManagementApiStandIn implements TrafficManagementApi {

    @Reference(version = "${map.service.version}")
    MapInfoApi mapInfoApi;

    @Reference(version = "${vehicle.service.version}")
    VehicleInfoApi vehicleInfoApi;

    @Reference(version = "${order.service.version}")
    OrderInfoApi orderInfoApi;

    @Resource
    private VehicleInfoApiStandIn vehicleInfoApiStandIn;

    /** Vehicles whose own spots (those of the data file) were released. */
    private final Set<Long> releasedSpots = new HashSet<>();

    /** Vehicle id -> the order whose route was released. */
    private final Map<Long, Long> releasedOrders = new HashMap<>();

    /** The order the online vehicle is executing, null when it is idle. */
    private OrderPO executingOrder(VehicleBO vehicle) {
        if (vehicle.getDto() == null || vehicle.getDto().getOrderChainId() == null) {
            return null;
        }
        OrderChainPO chain = orderInfoApi.getOrderChainPO(vehicle.getDto().getOrderChainId());
        return chain == null ? null : orderInfoApi.getNextUnExecutingOrder(chain);
    }

    @Override
    public synchronized boolean releaseVehicleAllOccupiedSpot(long vehicleId) {
        releasedSpots.add(vehicleId);
        VehicleBO vehicle = vehicleInfoApi.getVehicleCacheInfoById(vehicleId);
        OrderPO order = vehicle == null ? null : executingOrder(vehicle);
        if (order != null) {
            releasedOrders.put(vehicleId, order.getId());
        }
        return true;
    }

    @Override
    public synchronized List<Spot> getVehicleOccupiedAllSpots(long mapId, String vehicleId) {
        Long id = Long.valueOf(vehicleId);
        Map<Long, Spot> spots = new LinkedHashMap<>();
        VehicleBO vehicle = vehicleInfoApi.getVehicleCacheInfoById(id);
        if (vehicle == null) {
            return new ArrayList<>();
        }
        if (!releasedSpots.contains(id)) {
            for (String code : vehicleInfoApiStandIn.occupiedSpotCodes(id)) {
                Spot spot = mapInfoApi.getSpotByCode(vehicle.getDto().getMapId(), code);
                if (spot != null) {
                    spots.put(spot.getId(), spot);
                }
            }
        }
        OrderPO order = executingOrder(vehicle);
        if (order != null && order.getRoute() != null && !order.getId().equals(releasedOrders.get(id))) {
            JSONArray.parseArray(order.getRoute(), Spot.class).forEach(spot -> spots.put(spot.getId(), spot));
        }
        List<Spot> list = new ArrayList<>();
        // mapId 0 means any map
        spots.values().stream().filter(spot -> mapId == 0L || Long.valueOf(mapId).equals(spot.getMapId())).forEach(list::add);
        return list;
    }

    @Override
    public Boolean updateSpotMap(String jsonArrayText) {
        return true;
    }

    @Override
    public synchronized Long findOccupiedVehicleIdBySpot(Spot spot) {
        for (VehicleBO vehicle : vehicleInfoApi.getActiveVehicles()) {
            Long vehicleId = vehicle.getPo().getId();
            for (Spot occupiedSpot : getVehicleOccupiedAllSpots(0L, String.valueOf(vehicleId))) {
                if (occupiedSpot.getId().equals(spot.getId())) {
                    return vehicleId;
                }
            }
        }
        return null;
    }

    @Override
    public void updateMapCycle(Long domainId, Long mapId) {
    }
}
