// Part of the stand-in for the maker's vehicle/order server library, written from this project's callers.
package com.raltafen.vehicle.info.model;

import java.io.Serializable;

/**
 * One order (task step) of a chain as a client sends it; turned into an OrderPO by OrderChainAdapter.
 */
public class Order implements Serializable {

    private static final long serialVersionUID = 1L;

    // spot code of the end point
    private String endPointCode;

    // action code, see OrderActionEnum
    private Integer action;

    // see OrderLayingOffEnum; null means take the end spot's value
    private Integer layingOff;

    // see OrderOrientEnum; null means take the end spot's value
    private Integer orient;

    // null means take the end spot's value
    private Double offset;

    // JSON array of single-key objects, e.g. [{"a":1}]
    private String info;

    // 0..98
    private Integer priority;

    public Order() {
    }

    public String getEndPointCode() {
        return endPointCode;
    }

    public void setEndPointCode(String endPointCode) {
        this.endPointCode = endPointCode;
    }

    public Integer getAction() {
        return action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    public Integer getLayingOff() {
        return layingOff;
    }

    public void setLayingOff(Integer layingOff) {
        this.layingOff = layingOff;
    }

    public Integer getOrient() {
        return orient;
    }

    public void setOrient(Integer orient) {
        this.orient = orient;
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

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    @Override
    public String toString() {
        return "Order{" +
                "endPointCode='" + endPointCode + '\'' +
                ", action=" + action +
                ", layingOff=" + layingOff +
                ", orient=" + orient +
                ", offset=" + offset +
                ", info='" + info + '\'' +
                ", priority=" + priority +
                '}';
    }
}
