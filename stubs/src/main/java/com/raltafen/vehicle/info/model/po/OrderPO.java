// Part of the stand-in for the maker's vehicle/order server library, written from this project's callers.
package com.raltafen.vehicle.info.model.po;

import java.io.Serializable;
import java.util.Date;

/**
 * One order of a chain.
 */
public class OrderPO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private Long orderChainId;

    // see OrderActionEnum
    private Integer action;

    // see OrderOrientEnum
    private Integer orient;

    // see OrderLayingOffEnum
    private Integer layingoff;

    private Double offset;

    // JSON array of single-key objects
    private String info;

    private Long endPointId;

    private String endPointCode;

    // 0..98
    private Integer priority;

    // position in the chain, -1 if unsorted
    private Integer orderIndex;

    // JSON array of Spot
    private String route;

    // same codes as the chain status
    private Integer status;

    private Date startTime;

    private Date endTime;

    public OrderPO() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOrderChainId() {
        return orderChainId;
    }

    public void setOrderChainId(Long orderChainId) {
        this.orderChainId = orderChainId;
    }

    public Integer getAction() {
        return action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    public Integer getOrient() {
        return orient;
    }

    public void setOrient(Integer orient) {
        this.orient = orient;
    }

    public Integer getLayingoff() {
        return layingoff;
    }

    public void setLayingoff(Integer layingoff) {
        this.layingoff = layingoff;
    }

    public Double getOffset() {
        return offset;
    }

    public void setOffset(Double offset) {
        this.offset = offset;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Long getEndPointId() {
        return endPointId;
    }

    public void setEndPointId(Long endPointId) {
        this.endPointId = endPointId;
    }

    public String getEndPointCode() {
        return endPointCode;
    }

    public void setEndPointCode(String endPointCode) {
        this.endPointCode = endPointCode;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        return "OrderPO{" +
                "id=" + id +
                ", orderChainId=" + orderChainId +
                ", action=" + action +
                ", orient=" + orient +
                ", layingoff=" + layingoff +
                ", offset=" + offset +
                ", info='" + info + '\'' +
                ", endPointId=" + endPointId +
                ", endPointCode='" + endPointCode + '\'' +
                ", priority=" + priority +
                ", orderIndex=" + orderIndex +
                ", route='" + route + '\'' +
                ", status=" + status +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }
}
