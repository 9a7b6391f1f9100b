// Part of the stand-in for the maker's vehicle/order server library, written from this project's callers.
package com.raltafen.vehicle.info.model.po;

import java.io.Serializable;

/**
 * A vehicle.
 */
public class VehiclePO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String name;

    // '-' separated
    private String macAddr;

    private Long modelId;

    // see VehicleEnableStateEnum (ordinal): 0 enabled, 1 maintenance, 2 stopped
    private Integer enabledState;

    public VehiclePO() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public Long getModelId() {
        return modelId;
    }

    public void setModelId(Long modelId) {
        this.modelId = modelId;
    }

    public Integer getEnabledState() {
        return enabledState;
    }

    public void setEnabledState(Integer enabledState) {
        this.enabledState = enabledState;
    }

    @Override
    public String toString() {
        return "VehiclePO{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", macAddr='" + macAddr + '\'' +
                ", modelId=" + modelId +
                ", enabledState=" + enabledState +
                '}';
    }
}
