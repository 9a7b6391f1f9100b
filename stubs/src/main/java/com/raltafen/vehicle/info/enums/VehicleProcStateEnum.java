// Part of the stand-in for the maker's vehicle/order server library, written from this project's callers.
package com.raltafen.vehicle.info.enums;

/**
 * Process state of an online vehicle: free, or executing an order chain.
 */
public enum VehicleProcStateEnum {

    IDLE("空闲"),
    DISPATCHING("调度中");

    private final String desc;

    VehicleProcStateEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
