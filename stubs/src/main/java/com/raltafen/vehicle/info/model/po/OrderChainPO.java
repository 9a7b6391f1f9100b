// Part of the stand-in for the maker's vehicle/order server library, written from this project's callers.
package com.raltafen.vehicle.info.model.po;

import java.io.Serializable;
import java.util.Date;

/**
 * An order chain.
 */
public class OrderChainPO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String name;

    private Long domainId;

    private Long mapId;

    // id of the executing vehicle
    private Long workerId;

    private Long groupId;

    // 0 user, 1 robot, 2 third party
    private Integer comeFrom;

    private String fromDetail;

    // see OrderChainStateEnum (ordinal)
    private Integer status;

    // 0..98
    private Integer priority;

    private Boolean cycle;

    private Date insertTime;

    private Date startTime;

    private Date endTime;

    public OrderChainPO() {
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

    public Long getDomainId() {
        return domainId;
    }

    public void setDomainId(Long domainId) {
        this.domainId = domainId;
    }

    public Long getMapId() {
        return mapId;
    }

    public void setMapId(Long mapId) {
        this.mapId = mapId;
    }

    public Long getWorkerId() {
        return workerId;
    }

    public void setWorkerId(Long workerId) {
        this.workerId = workerId;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Integer getComeFrom() {
        return comeFrom;
    }

    public void setComeFrom(Integer comeFrom) {
        this.comeFrom = comeFrom;
    }

    public String getFromDetail() {
        return fromDetail;
    }

    public void setFromDetail(String fromDetail) {
        this.fromDetail = fromDetail;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Boolean getCycle() {
        return cycle;
    }

    public void setCycle(Boolean cycle) {
        this.cycle = cycle;
    }

    public Date getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(Date insertTime) {
        this.insertTime = insertTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        return "OrderChainPO{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", domainId=" + domainId +
                ", mapId=" + mapId +
                ", workerId=" + workerId +
                ", groupId=" + groupId +
                ", comeFrom=" + comeFrom +
                ", fromDetail='" + fromDetail + '\'' +
                ", status=" + status +
                ", priority=" + priority +
                ", cycle=" + cycle +
                ", insertTime=" + insertTime +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }
}
