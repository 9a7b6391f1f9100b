// Part of the stand-in for the maker's vehicle/order server library, written from this project's callers.
package com.raltafen.vehicle.info.model.po;

import java.io.Serializable;

/**
 * Binding of a vehicle to a group.
 */
public class VehicleBindGroupPO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private Long vehicleId;

    private Long groupId;

    public VehicleBindGroupPO() {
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

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }
}
