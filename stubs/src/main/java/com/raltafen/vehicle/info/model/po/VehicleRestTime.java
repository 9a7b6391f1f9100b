// Part of the stand-in for the maker's vehicle/order server library, written from this project's callers.
package com.raltafen.vehicle.info.model.po;

import java.io.Serializable;

/**
 * A rest time slot of a vehicle.
 */
public class VehicleRestTime implements Serializable {

    private static final long serialVersionUID = 1L;

    // null means a new slot
    private Long id;

    private Long vehicleId;

    // HH:mm:ss
    private String startTime;

    // HH:mm:ss
    private String endTime;

    public VehicleRestTime() {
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

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
