// Part of the stand-in for the maker's vehicle/order server library, written from this project's callers.
package com.raltafen.vehicle.info.enums;

/**
 * Docking direction of an order; OrderPO.orient holds the code.
 */
public enum OrderOrientEnum {

    FORWARD(0, "正向"),
    BACKWARD(1, "反向");

    private final int code;

    private final String desc;

    OrderOrientEnum(int code, String desc) {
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
    public static OrderOrientEnum getOrientByCode(Integer code) {
        if (code == null) {
            return null;
        }
        for (OrderOrientEnum value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return null;
    }
}
