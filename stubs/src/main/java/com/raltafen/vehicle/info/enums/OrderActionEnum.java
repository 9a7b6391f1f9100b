// Part of the stand-in for the maker's vehicle/order server library, written from this project's callers.
package com.raltafen.vehicle.info.enums;

/**
 * Action of an order; OrderPO.action holds the code.
 */
public enum OrderActionEnum {

    MOVE(0, "移动"),
    LOAD(1, "上料"),
    UNLOAD(2, "下料"),
    WAIT(3, "等待"),
    // the order waits for a manual "finished"
    CONFIRMING(4, "人工确认"),
    CHARGE(5, "充电");

    private final int code;

    private final String desc;

    OrderActionEnum(int code, String desc) {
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
    public static OrderActionEnum converter(Integer code) {
        if (code == null) {
            return null;
        }
        for (OrderActionEnum value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return null;
    }
}
