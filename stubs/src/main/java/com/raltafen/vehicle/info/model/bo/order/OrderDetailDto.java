// Part of the stand-in for the maker's vehicle/order server library, written from this project's callers.
package com.raltafen.vehicle.info.model.bo.order;

import java.io.Serializable;
import java.util.Date;

/**
 * One order of an OrderChainExportDto.
 */
public class OrderDetailDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer orderIndex;

    private String endPointCode;

    private Integer action;

    private String actionStr;

    // same codes as the chain status
    private Integer status;

    private String statusStr;

    private Date startTime;

    private Date endTime;

    // milliseconds
    private Long timeTakes;

    public OrderDetailDto() {
    }

    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    public String getEndPointCode() {
        return endPointCode;
    }

    public void setEndPointCode(String endPointCode) {
        this.endPointCode = endPointCode;
    }

    public Integer getAction() {
        return action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    public String getActionStr() {
        return actionStr;
    }

    public void setActionStr(String actionStr) {
        this.actionStr = actionStr;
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

    public Long getTimeTakes() {
        return timeTakes;
    }

    public void setTimeTakes(Long timeTakes) {
        this.timeTakes = timeTakes;
    }
}
