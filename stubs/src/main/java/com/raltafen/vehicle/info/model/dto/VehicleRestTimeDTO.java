// Part of the stand-in for the maker's vehicle/order server library, written from this project's callers.
package com.raltafen.vehicle.info.model.dto;

import com.raltafen.vehicle.info.model.po.VehicleRestTime;

/**
 * A rest time slot with the vehicle's name.
 */
public class VehicleRestTimeDTO extends VehicleRestTime {

    private static final long serialVersionUID = 1L;

    private String vehicleName;

    public VehicleRestTimeDTO() {
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }
}
