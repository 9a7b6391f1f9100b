// Part of the stand-in for the maker's vehicle/order server library, written from this project's callers.
package com.raltafen.vehicle.info.model;

import java.io.Serializable;
import java.util.List;

/**
 * An order chain as a client (robot, third party) sends it.
 */
public class OrderChain implements Serializable {

    private static final long serialVersionUID = 1L;

    // id of an existing chain when updating one
    private Long orderChainId;

    private String name;

    private Integer priority;

    private Boolean cycle;

    private List<Order> orderList;

    public OrderChain() {
    }

    public Long getOrderChainId() {
        return orderChainId;
    }

    public void setOrderChainId(Long orderChainId) {
        this.orderChainId = orderChainId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Boolean getCycle() {
        return cycle;
    }

    public void setCycle(Boolean cycle) {
        this.cycle = cycle;
    }

    public List<Order> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<Order> orderList) {
        this.orderList = orderList;
    }

    @Override
    public String toString() {
        return "OrderChain{" +
                "orderChainId=" + orderChainId +
                ", name='" + name + '\'' +
                ", priority=" + priority +
                ", cycle=" + cycle +
                ", orderList=" + orderList +
                '}';
    }
}
