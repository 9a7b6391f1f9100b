// Part of the stand-in for the maker's vehicle/order server library, written from this project's callers.
package com.raltafen.vehicle.info.model.vo;

import java.io.Serializable;

/**
 * Query of charge or rest time slots; null means all.
 */
public class VehicleChargeAndRestTimeVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long vehicleId;

    public VehicleChargeAndRestTimeVO() {
    }

    public Long getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(Long vehicleId) {
        this.vehicleId = vehicleId;
    }
}
