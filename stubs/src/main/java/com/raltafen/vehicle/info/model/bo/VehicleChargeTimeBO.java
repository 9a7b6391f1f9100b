// Part of the stand-in for the maker's vehicle/order server library, written from this project's callers.
package com.raltafen.vehicle.info.model.bo;

import com.raltafen.vehicle.info.model.po.VehicleChargeTimePO;

/**
 * A charge time slot with the vehicle's name.
 */
public class VehicleChargeTimeBO extends VehicleChargeTimePO {

    private static final long serialVersionUID = 1L;

    private String vehicleName;

    public VehicleChargeTimeBO() {
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }
}
