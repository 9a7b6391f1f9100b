/*
 * Plain serializable bean for one row of the user action log: who acted, as a name plus a numeric
 * type code, which action by name, and when. It has no logic, and each field is reached only
 * through its getter and setter pair. The aspect tests read the same values back as the columns
 * NAME, USER_TYPE, ACTION_NAME and ACTION_TIME.
 */
package com.raltafen.dispatch.app.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * One logged user action (table USER_LOG), written after each @AddUserLog handler.
 */
public class UserLog implements Serializable {

    private static final long serialVersionUID = 1L;

    //主键
    private Long id;

    //操作人名称(用户名、第三方名称或车辆名称)
    private String name;

    //操作人类型:0用户,1车辆,2第三方
    private Integer userType;

    //操作名称
    private String actionName;

    //操作时间
    private Date actionTime;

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

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    /**
     * A Date carries an instant; the aspect test compares its milliseconds with the clock around
     * the request.
     */
    public Date getActionTime() {
        return actionTime;
    }

    public void setActionTime(Date actionTime) {
        this.actionTime = actionTime;
    }
}
