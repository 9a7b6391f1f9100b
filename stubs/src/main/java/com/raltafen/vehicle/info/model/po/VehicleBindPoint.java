// Part of the stand-in for the maker's vehicle/order server library, written from this project's callers.
package com.raltafen.vehicle.info.model.po;

import java.io.Serializable;

/**
 * A spot bound to a vehicle.
 */
public class VehicleBindPoint implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private Long vehicleId;

    private Long mapId;

    private Long spotId;

    private String spotCode;

    public VehicleBindPoint() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(Long vehicleId) {
        this.vehicleId = vehicleId;
    }

    public Long getMapId() {
        return mapId;
    }

    public void setMapId(Long mapId) {
        this.mapId = mapId;
    }

    public Long getSpotId() {
        return spotId;
    }

    public void setSpotId(Long spotId) {
        this.spotId = spotId;
    }

    public String getSpotCode() {
        return spotCode;
    }

    public void setSpotCode(String spotCode) {
        this.spotCode = spotCode;
    }

    @Override
    public String toString() {
        return "VehicleBindPoint{" +
                "id=" + id +
                ", vehicleId=" + vehicleId +
                ", mapId=" + mapId +
                ", spotId=" + spotId +
                ", spotCode='" + spotCode + '\'' +
                '}';
    }
}
