/*
 * Holds one row linking a role id to a permission id, with the time of its last change; accessors
 * only.
 */
package com.raltafen.dispatch.app.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * Link between a role and a permission (table ROLE_PERMISSION).
 */
public class RolePermission implements Serializable {

    private static final long serialVersionUID = 1L;

    //主键
    private Long id;

    //角色id
    private Long rId;

    //权限id
    private Long pId;

    //更新时间
    private Date updateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * By JavaBeans rules, getrId and setrId make the property rId, matching the field, whereas
     * getRId would make it RId; property-based mapping depends on these names.
     */
    public Long getrId() {
        return rId;
    }

    public void setrId(Long rId) {
        this.rId = rId;
    }

    /**
     * Same naming as getrId: the property is pId, matching the field.
     */
    public Long getpId() {
        return pId;
    }

    public void setpId(Long pId) {
        this.pId = pId;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
