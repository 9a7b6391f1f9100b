/*
 * Plain serializable bean for one user-to-role link: its own id, the user id, the role id and the
 * time the link last changed. It has no logic. The accessors getuId and getrId keep the fields'
 * lowercase first letter, so code that finds properties by name must spell them that way.
 */
package com.raltafen.dispatch.app.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * Link between a user and a role (table USER_ROLE).
 */
public class UserRole implements Serializable {

    private static final long serialVersionUID = 1L;

    //主键
    private Long id;

    //用户id
    private Long uId;

    //角色id
    private Long rId;

    //更新时间
    private Date updateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getuId() {
        return uId;
    }

    public void setuId(Long uId) {
        this.uId = uId;
    }

    public Long getrId() {
        return rId;
    }

    public void setrId(Long rId) {
        this.rId = rId;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
