// Part of the stand-in for the maker's vehicle/order server library, written from this project's callers.
package com.raltafen.vehicle.info.model.vo;

import com.raltafen.vehicle.info.model.OrderChain;

import java.io.Serializable;

/**
 * Request to replace the orders of a vehicle's chain.
 */
public class UpdateOrder2VO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String vehicleName;

    private OrderChain orderChain;

    private Boolean override;

    public UpdateOrder2VO() {
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public OrderChain getOrderChain() {
        return orderChain;
    }

    public void setOrderChain(OrderChain orderChain) {
        this.orderChain = orderChain;
    }

    public Boolean getOverride() {
        return override;
    }

    public void setOverride(Boolean override) {
        this.override = override;
    }
}
