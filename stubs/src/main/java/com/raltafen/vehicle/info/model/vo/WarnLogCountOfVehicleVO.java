// Part of the stand-in for the maker's vehicle/order server library, written from this project's callers.
package com.raltafen.vehicle.info.model.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Query of the warn counts per vehicle.
 */
public class WarnLogCountOfVehicleVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String startTime;

    private String endTime;

    private List<Long> vehicleIdList;

    public WarnLogCountOfVehicleVO() {
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public List<Long> getVehicleIdList() {
        return vehicleIdList;
    }

    public void setVehicleIdList(List<Long> vehicleIdList) {
        this.vehicleIdList = vehicleIdList;
    }
}
