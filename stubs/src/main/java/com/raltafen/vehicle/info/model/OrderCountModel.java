// Part of the stand-in for the maker's vehicle/order server library, written from this project's callers.
package com.raltafen.vehicle.info.model;

import java.io.Serializable;

/**
 * Order count of one vehicle within a time range.
 */
public class OrderCountModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long vehicleId;

    private String vehicleName;

    private Integer count;

    public OrderCountModel() {
    }

    public Long getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(Long vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
