// Part of the stand-in for the maker's vehicle/order server library, written from this project's callers.
package com.raltafen.vehicle.info.enums;

/**
 * Running status of an online vehicle, as the robot reports it.
 */
public enum VehicleStatusEnum {

    IDLE("空闲"),
    RUNNING("运行"),
    CHARGING("充电"),
    // waiting for a spot occupied by another vehicle
    TRAFFIC_REQUIRE("交通等待"),
    ERROR("故障");

    private final String desc;

    VehicleStatusEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
