/*
 * Holds one first-level menu row (id, code, name and sort priority) with plain accessors and no
 * checks.
 */
package com.raltafen.dispatch.app.entity;

import java.io.Serializable;

/**
 * A first-level menu (table MENU_FIRST). Menus are ordered by priority, lowest first.
 */
public class MenuFirstPO implements Serializable {

    /**
     * Fixes the serialised form's version, so instances serialised before a compatible field
     * change still deserialise.
     */
    private static final long serialVersionUID = 1L;

    //主键
    private Long id;

    //菜单编码
    private String code;

    //菜单名称
    private String name;

    //排序优先级
    private Integer priority;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Integer, not int, so a row without a priority gives null here rather than 0.
     */
    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }
}
