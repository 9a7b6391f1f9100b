// Part of the stand-in for the maker's vehicle/order server library, written from this project's callers.
package com.raltafen.vehicle.info.enums;

/**
 * State of an order chain or order. The stored code is the ordinal, so keep this order.
 */
public enum OrderChainStateEnum {

    WAITING("已预约"),
    EXECUTING("正在执行"),
    FINISHED("已完成"),
    CANCELLED("已取消"),
    ERROR("执行出错"),
    SKIPPED("任务跳过");

    private final String desc;

    OrderChainStateEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
