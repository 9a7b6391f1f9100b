/*
 * Holds one row granting a user a vehicle group as a pair of ids, with its update time; every
 * member is a plain accessor, and nothing here checks that either id exists.
 */
package com.raltafen.dispatch.app.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * A vehicle group a user may manage (table USER_GROUP).
 */
public class UserGroupPO implements Serializable {

    private static final long serialVersionUID = 1L;

    //主键
    private Long id;

    //用户id
    private Long userId;

    //分组id
    private Long groupId;

    //更新时间
    private Date updateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * A user with several groups has one row per group, each with its own id.
     */
    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    /**
     * The stored Date instance is returned, and Date is mutable, so changing it changes this
     * object.
     */
    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
