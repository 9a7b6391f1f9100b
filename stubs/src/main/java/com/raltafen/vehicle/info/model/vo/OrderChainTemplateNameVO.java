// Part of the stand-in for the maker's vehicle/order server library, written from this project's callers.
package com.raltafen.vehicle.info.model.vo;

import java.io.Serializable;

/**
 * Id and name of an order chain template.
 */
public class OrderChainTemplateNameVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long orderChainTemplateId;

    private String orderChainTemplateName;

    public OrderChainTemplateNameVO() {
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
}
