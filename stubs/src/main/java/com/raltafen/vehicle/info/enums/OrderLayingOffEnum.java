// Part of the stand-in for the maker's vehicle/order server library, written from this project's callers.
package com.raltafen.vehicle.info.enums;

/**
 * Laying-off (loading/unloading) attribute of an order; OrderPO.layingoff holds the code.
 */
public enum OrderLayingOffEnum {

    NONE(0, "无"),
    LOAD(1, "上料"),
    UNLOAD(2, "下料");

    private final int code;

    private final String desc;

    OrderLayingOffEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * The constant with that code, or null for an unknown or null code.
     */
    public static OrderLayingOffEnum getLayingOffByCode(Integer code) {
        if (code == null) {
            return null;
        }
        for (OrderLayingOffEnum value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return null;
    }
}
