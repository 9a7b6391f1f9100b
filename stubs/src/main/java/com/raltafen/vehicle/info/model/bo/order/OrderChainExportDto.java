// Part of the stand-in for the maker's vehicle/order server library, written from this project's callers.
package com.raltafen.vehicle.info.model.bo.order;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * An order chain row of the order view and its export.
 */
public class OrderChainExportDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String name;

    // id of the executing vehicle
    private Long workerId;

    private String vehicleName;

    private Integer priority;

    private Date insertTime;

    private String fromDetail;

    // see OrderChainStateEnum (ordinal)
    private Integer status;

    private String statusStr;

    private Date completionTime;

    // milliseconds
    private Long timeTakes;

    private List<OrderDetailDto> details;

    public OrderChainExportDto() {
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

    public Long getWorkerId() {
        return workerId;
    }

    public void setWorkerId(Long workerId) {
        this.workerId = workerId;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Date getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(Date insertTime) {
        this.insertTime = insertTime;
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

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public Date getCompletionTime() {
        return completionTime;
    }

    public void setCompletionTime(Date completionTime) {
        this.completionTime = completionTime;
    }

    public Long getTimeTakes() {
        return timeTakes;
    }

    public void setTimeTakes(Long timeTakes) {
        this.timeTakes = timeTakes;
    }

    public List<OrderDetailDto> getDetails() {
        return details;
    }

    public void setDetails(List<OrderDetailDto> details) {
        this.details = details;
    }
}
