// Part of the stand-in for the maker's vehicle/order server library, written from this project's callers.
package com.raltafen.vehicle.info.enums;

/**
 * Enabled state of a vehicle. The stored code (VehiclePO.enabledState) is the ordinal, so keep this order.
 */
public enum VehicleEnableStateEnum {

    ENABLE("启用"),
    MAINTENANCE("维护"),
    STOP("停用");

    private final String desc;

    VehicleEnableStateEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
