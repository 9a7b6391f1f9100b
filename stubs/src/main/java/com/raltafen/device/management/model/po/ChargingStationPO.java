// Stand-in for the maker's charging station model, written from this project's callers.
package com.raltafen.device.management.model.po;

import java.io.Serializable;

/**
 * A charging station at a map's charging spot.
 */
public class ChargingStationPO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private Long mapId;

    private String spotCode;

    private Boolean enabledState;

    // StationStateEnum ordinal
    private Integer useState;

    // the vehicle holding it, null when free
    private Long vehicleId;

    // the order chain signed on it
    private Long orderChainId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMapId() {
        return mapId;
    }

    public void setMapId(Long mapId) {
        this.mapId = mapId;
    }

    public String getSpotCode() {
        return spotCode;
    }

    public void setSpotCode(String spotCode) {
        this.spotCode = spotCode;
    }

    public Boolean getEnabledState() {
        return enabledState;
    }

    public void setEnabledState(Boolean enabledState) {
        this.enabledState = enabledState;
    }

    public Integer getUseState() {
        return useState;
    }

    public void setUseState(Integer useState) {
        this.useState = useState;
    }

    public Long getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(Long vehicleId) {
        this.vehicleId = vehicleId;
    }

    public Long getOrderChainId() {
        return orderChainId;
    }

    public void setOrderChainId(Long orderChainId) {
        this.orderChainId = orderChainId;
    }
}
