// Stand-in for the maker's vehicle map list, written from this project's callers.
package com.raltafen.map.info.model.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The maps of one domain, for a vehicle bound to it to download.
 */
public class VehicleMapListVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long domainId;

    private List<VehicleMapVO> vehicleMapList = new ArrayList<>();

    public Long getDomainId() {
        return domainId;
    }

    public void setDomainId(Long domainId) {
        this.domainId = domainId;
    }

    public List<VehicleMapVO> getVehicleMapList() {
        return vehicleMapList;
    }

    public void setVehicleMapList(List<VehicleMapVO> vehicleMapList) {
        this.vehicleMapList = vehicleMapList;
    }
}
