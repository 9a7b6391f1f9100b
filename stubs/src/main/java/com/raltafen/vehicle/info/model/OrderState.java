// Part of the stand-in for the maker's vehicle/order server library, written from this project's callers.
package com.raltafen.vehicle.info.model;

import com.raltafen.vehicle.info.enums.OrderActionEnum;

import java.io.Serializable;

/**
 * State report of one order, sent with VehicleInfoApi.finishedOrder.
 */
public class OrderState implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long orderId;

    // 1 means finished
    private Integer state;

    private OrderActionEnum action;

    public OrderState() {
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public OrderActionEnum getAction() {
        return action;
    }

    public void setAction(OrderActionEnum action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "OrderState{" +
                "orderId=" + orderId +
                ", state=" + state +
                ", action=" + action +
                '}';
    }
}
