// Part of the stand-in for the maker's vehicle/order server library, written from this project's callers.
package com.raltafen.vehicle.info.model.dto;

import com.raltafen.vehicle.info.enums.VehicleStatusEnum;

import java.io.Serializable;

/**
 * Live data of an online vehicle, as the robot reports it.
 */
public class VehicleDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    // map the vehicle is on
    private long mapId;

    // chain being executed, null if none
    private Long orderChainId;

    private String sessionId;

    private VehicleStatusEnum status;

    // code of the last spot passed
    private String prePoint;

    // code of the next spot
    private String nextPoint;

    // current warn, null if none
    private Long warnId;

    public VehicleDTO() {
    }

    public long getMapId() {
        return mapId;
    }

    public void setMapId(long mapId) {
        this.mapId = mapId;
    }

    public Long getOrderChainId() {
        return orderChainId;
    }

    public void setOrderChainId(Long orderChainId) {
        this.orderChainId = orderChainId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public VehicleStatusEnum getStatus() {
        return status;
    }

    public void setStatus(VehicleStatusEnum status) {
        this.status = status;
    }

    public String getPrePoint() {
        return prePoint;
    }

    public void setPrePoint(String prePoint) {
        this.prePoint = prePoint;
    }

    public String getNextPoint() {
        return nextPoint;
    }

    public void setNextPoint(String nextPoint) {
        this.nextPoint = nextPoint;
    }

    public Long getWarnId() {
        return warnId;
    }

    public void setWarnId(Long warnId) {
        this.warnId = warnId;
    }

    @Override
    public String toString() {
        return "VehicleDTO{" +
                "mapId=" + mapId +
                ", orderChainId=" + orderChainId +
                ", sessionId='" + sessionId + '\'' +
                ", status=" + status +
                ", prePoint='" + prePoint + '\'' +
                ", nextPoint='" + nextPoint + '\'' +
                ", warnId=" + warnId +
                '}';
    }
}
