// Part of the stand-in for the maker's vehicle/order server library, written from this project's callers.
package com.raltafen.vehicle.info.model.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Order chain query; times are yyyy-MM-dd HH:mm:ss.
 */
public class OrderChainVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long workerId;

    private Integer status;

    private Long domainId;

    private List<Long> domainIds;

    private List<Long> groupIds;

    private String startDispatchTime;

    private String endDispatchTime;

    public OrderChainVO() {
    }

    public Long getWorkerId() {
        return workerId;
    }

    public void setWorkerId(Long workerId) {
        this.workerId = workerId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getDomainId() {
        return domainId;
    }

    public void setDomainId(Long domainId) {
        this.domainId = domainId;
    }

    public List<Long> getDomainIds() {
        return domainIds;
    }

    public void setDomainIds(List<Long> domainIds) {
        this.domainIds = domainIds;
    }

    public List<Long> getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(List<Long> groupIds) {
        this.groupIds = groupIds;
    }

    public String getStartDispatchTime() {
        return startDispatchTime;
    }

    public void setStartDispatchTime(String startDispatchTime) {
        this.startDispatchTime = startDispatchTime;
    }

    public String getEndDispatchTime() {
        return endDispatchTime;
    }

    public void setEndDispatchTime(String endDispatchTime) {
        this.endDispatchTime = endDispatchTime;
    }
}
