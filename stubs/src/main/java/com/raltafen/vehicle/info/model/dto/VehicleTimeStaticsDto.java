// Part of the stand-in for the maker's vehicle/order server library, written from this project's callers.
package com.raltafen.vehicle.info.model.dto;

import java.io.Serializable;
import java.util.List;

/**
 * Query of the vehicle time statistics.
 */
public class VehicleTimeStaticsDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Long> vehicleIds;

    // yyyy-MM-dd HH:mm:ss
    private String startTime;

    // yyyy-MM-dd HH:mm:ss
    private String endTime;

    public VehicleTimeStaticsDto() {
    }

    public List<Long> getVehicleIds() {
        return vehicleIds;
    }

    public void setVehicleIds(List<Long> vehicleIds) {
        this.vehicleIds = vehicleIds;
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
