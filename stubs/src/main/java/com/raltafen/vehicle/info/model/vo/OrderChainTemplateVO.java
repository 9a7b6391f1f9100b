// Part of the stand-in for the maker's vehicle/order server library, written from this project's callers.
package com.raltafen.vehicle.info.model.vo;

import java.io.Serializable;
import java.util.List;

/**
 * An order chain template.
 */
public class OrderChainTemplateVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long orderChainTemplateId;

    private String orderChainTemplateName;

    private Long domainId;

    private Long groupId;

    private Long workerId;

    private Boolean cycle;

    private Boolean enable;

    private Integer priority;

    private List<OrderTemplateVO> orders;

    public OrderChainTemplateVO() {
    }

    public Long getOrderChainTemplateId() {
        return orderChainTemplateId;
    }

    public void setOrderChainTemplateId(Long orderChainTemplateId) {
        this.orderChainTemplateId = orderChainTemplateId;
    }

    public String getOrderChainTemplateName() {
        return orderChainTemplateName;
    }

    public void setOrderChainTemplateName(String orderChainTemplateName) {
        this.orderChainTemplateName = orderChainTemplateName;
    }

    public Long getDomainId() {
        return domainId;
    }

    public void setDomainId(Long domainId) {
        this.domainId = domainId;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Long getWorkerId() {
        return workerId;
    }

    public void setWorkerId(Long workerId) {
        this.workerId = workerId;
    }

    public Boolean getCycle() {
        return cycle;
    }

    public void setCycle(Boolean cycle) {
        this.cycle = cycle;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public List<OrderTemplateVO> getOrders() {
        return orders;
    }

    public void setOrders(List<OrderTemplateVO> orders) {
        this.orders = orders;
    }
}
