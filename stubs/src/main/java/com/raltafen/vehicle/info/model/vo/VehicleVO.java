// Part of the stand-in for the maker's vehicle/order server library, written from this project's callers.
package com.raltafen.vehicle.info.model.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Vehicle query; null fields mean no filter, null pageNum/pageSize mean unpaged.
 */
public class VehicleVO implements Serializable {

    private static final long serialVersionUID = 1L;

    // (sic)
    private List<Long> domianIds;

    private List<Long> groupIds;

    private String keyWordsId;

    private String keyWordsName;

    private String macAddr;

    private Integer pageNum;

    private Integer pageSize;

    public VehicleVO() {
    }

    public List<Long> getDomianIds() {
        return domianIds;
    }

    public void setDomianIds(List<Long> domianIds) {
        this.domianIds = domianIds;
    }

    public List<Long> getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(List<Long> groupIds) {
        this.groupIds = groupIds;
    }

    public String getKeyWordsId() {
        return keyWordsId;
    }

    public void setKeyWordsId(String keyWordsId) {
        this.keyWordsId = keyWordsId;
    }

    public String getKeyWordsName() {
        return keyWordsName;
    }

    public void setKeyWordsName(String keyWordsName) {
        this.keyWordsName = keyWordsName;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public Integer getPageNum() {
        return pageNum;
    }

    public void setPageNum(Integer pageNum) {
        this.pageNum = pageNum;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
