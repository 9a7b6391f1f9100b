/*
 * Pairs one vehicle body package description with a list of map descriptions so both can be
 * returned in one response; the two-argument constructor stores the given references, and the
 * empty one leaves both null for the setters to fill.
 */
package com.raltafen.dispatch.app.entity.user.vo;

import com.raltafen.map.info.model.vo.VehicleMapVO;

import java.util.List;

public class OntologyInfoVO {

    // 本体信息
    private OntologyPackVO packInfo;

    private List<VehicleMapVO> mapInfo;

    public OntologyInfoVO(OntologyPackVO packInfo, List<VehicleMapVO> mapInfo) {
        this.packInfo = packInfo;
        this.mapInfo = mapInfo;
    }

    public OntologyInfoVO() {
    }

    public OntologyPackVO getPackInfo() {
        return packInfo;
    }

    public void setPackInfo(OntologyPackVO packInfo) {
        this.packInfo = packInfo;
    }

    public List<VehicleMapVO> getMapInfo() {
        return mapInfo;
    }

    public void setMapInfo(List<VehicleMapVO> mapInfo) {
        this.mapInfo = mapInfo;
    }
}
