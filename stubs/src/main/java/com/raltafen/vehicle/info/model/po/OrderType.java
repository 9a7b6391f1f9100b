// Part of the stand-in for the maker's vehicle/order server library, written from this project's callers.
package com.raltafen.vehicle.info.model.po;

import java.io.Serializable;

/**
 * An order type (action) known to the order server.
 */
public class OrderType implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    // action code
    private Integer code;

    private String name;

    private Boolean enable;

    public OrderType() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }
}
