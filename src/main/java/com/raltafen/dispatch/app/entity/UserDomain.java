/*
 * Holds one row granting a user a domain as a pair of ids, with its update time; every member is a
 * plain accessor, and nothing here checks that either id exists.
 */
package com.raltafen.dispatch.app.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * A domain (work area) a user may manage (table USER_DOMAIN).
 */
public class UserDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    //主键
    private Long id;

    //用户id
    private Long userId;

    //区域id
    private Long domainId;

    //更新时间
    private Date updateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * A user with several domains has one row per domain, each with its own id.
     */
    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getDomainId() {
        return domainId;
    }

    public void setDomainId(Long domainId) {
        this.domainId = domainId;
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
