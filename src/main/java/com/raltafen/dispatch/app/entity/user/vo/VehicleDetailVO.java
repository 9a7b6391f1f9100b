package com.raltafen.dispatch.app.entity.user.vo;

import java.io.Serializable;
import java.util.List;

import javax.validation.constraints.NotEmpty;

/**
 * Vehicles whose details are asked for; at least one id is required.
 */
public class VehicleDetailVO implements Serializable {

    private static final long serialVersionUID = 1L;

    //车辆id列表
    @NotEmpty(message = "车辆id列表不能为空")
    private List<Long> vehicleIdList;

    public List<Long> getVehicleIdList() {
        return vehicleIdList;
    }

    public void setVehicleIdList(List<Long> vehicleIdList) {
        this.vehicleIdList = vehicleIdList;
    }
}
