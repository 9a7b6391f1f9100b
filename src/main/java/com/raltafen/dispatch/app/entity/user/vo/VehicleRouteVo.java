/*
 * Serializable request bean pairing a list of vehicle ids with one map id. It only carries the
 * values and has no validation annotations, so nothing here refuses a null or empty list.
 */
package com.raltafen.dispatch.app.entity.user.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Vehicles whose running routes are asked for, on one map.
 */
public class VehicleRouteVo implements Serializable {

    private static final long serialVersionUID = 1L;

    //车辆id列表
    private List<Long> vehicleIds;

    //地图id
    private Long mapId;

    public List<Long> getVehicleIds() {
        return vehicleIds;
    }

    public void setVehicleIds(List<Long> vehicleIds) {
        this.vehicleIds = vehicleIds;
    }

    public Long getMapId() {
        return mapId;
    }

    public void setMapId(Long mapId) {
        this.mapId = mapId;
    }
}
