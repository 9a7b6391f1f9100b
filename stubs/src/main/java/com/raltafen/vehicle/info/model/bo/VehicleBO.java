// Part of the stand-in for the maker's vehicle/order server library, written from this project's callers.
package com.raltafen.vehicle.info.model.bo;

import com.raltafen.vehicle.info.enums.VehicleProcStateEnum;
import com.raltafen.vehicle.info.model.dto.VehicleDTO;
import com.raltafen.vehicle.info.model.po.VehiclePO;

import java.io.Serializable;

/**
 * A vehicle held in the vehicle server's cache (online vehicle).
 */
public class VehicleBO implements Serializable {

    private static final long serialVersionUID = 1L;

    private VehiclePO po;

    // live data reported by the robot
    private VehicleDTO dto;

    // id of the domain the vehicle is bound to
    private long bindDomainId;

    private String ip;

    private VehicleProcStateEnum procState;

    public VehicleBO() {
    }

    public VehiclePO getPo() {
        return po;
    }

    public void setPo(VehiclePO po) {
        this.po = po;
    }

    public VehicleDTO getDto() {
        return dto;
    }

    public void setDto(VehicleDTO dto) {
        this.dto = dto;
    }

    public long getBindDomainId() {
        return bindDomainId;
    }

    public void setBindDomainId(long bindDomainId) {
        this.bindDomainId = bindDomainId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public VehicleProcStateEnum getProcState() {
        return procState;
    }

    public void setProcState(VehicleProcStateEnum procState) {
        this.procState = procState;
    }

    @Override
    public String toString() {
        return "VehicleBO{" +
                "po=" + po +
                ", dto=" + dto +
                ", bindDomainId=" + bindDomainId +
                ", ip='" + ip + '\'' +
                ", procState=" + procState +
                '}';
    }
}
