// Part of the stand-in for the maker's vehicle/order server library, written from this project's callers.
package com.raltafen.vehicle.info.model.bo;

import com.raltafen.vehicle.info.model.po.OrderChainPO;
import com.raltafen.vehicle.info.model.po.OrderPO;

import java.io.Serializable;
import java.util.List;

/**
 * An order chain with its orders.
 */
public class OrderChainBO implements Serializable {

    private static final long serialVersionUID = 1L;

    private OrderChainPO po;

    private List<OrderPO> orders;

    public OrderChainBO() {
    }

    public OrderChainPO getPo() {
        return po;
    }

    public void setPo(OrderChainPO po) {
        this.po = po;
    }

    public List<OrderPO> getOrders() {
        return orders;
    }

    public void setOrders(List<OrderPO> orders) {
        this.orders = orders;
    }

    @Override
    public String toString() {
        return "OrderChainBO{" +
                "po=" + po +
                ", orders=" + orders +
                '}';
    }
}
