// Part of the stand-in for the maker's vehicle/order server library, written from this project's callers.
package com.raltafen.vehicle.info.model.adapter;

import com.raltafen.vehicle.info.model.Order;
import com.raltafen.vehicle.info.model.OrderChain;
import com.raltafen.vehicle.info.model.bo.OrderChainBO;
import com.raltafen.vehicle.info.model.po.OrderChainPO;
import com.raltafen.vehicle.info.model.po.OrderPO;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns an OrderChain sent by a client into an OrderChainBO: a new OrderChainPO and one OrderPO per Order.
 * End point ids, chain owner and indexes are left for the caller to fill.
 */
public class OrderChainAdapter extends OrderChainBO {

    private static final long serialVersionUID = 1L;

    public OrderChainAdapter() {
        setPo(new OrderChainPO());
        setOrders(new ArrayList<>());
    }

    public OrderChainAdapter(OrderChain orderChain) {
        OrderChainPO po = new OrderChainPO();
        List<OrderPO> orders = new ArrayList<>();
        if (orderChain != null) {
            po.setName(orderChain.getName());
            po.setCycle(orderChain.getCycle());
            po.setPriority(orderChain.getPriority());
            if (orderChain.getOrderList() != null) {
                for (Order order : orderChain.getOrderList()) {
                    if (order != null) {
                        orders.add(toOrderPO(order));
                    }
                }
            }
        }
        setPo(po);
        setOrders(orders);
    }

    private static OrderPO toOrderPO(Order order) {
        OrderPO orderPO = new OrderPO();
        orderPO.setEndPointCode(order.getEndPointCode());
        orderPO.setAction(order.getAction());
        orderPO.setLayingoff(order.getLayingOff());
        orderPO.setOrient(order.getOrient());
        orderPO.setOffset(order.getOffset());
        orderPO.setInfo(order.getInfo());
        orderPO.setPriority(order.getPriority());
        return orderPO;
    }
}
