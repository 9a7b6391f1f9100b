package com.raltafen.dispatch.app.entity;

import java.io.Serializable;

/**
 * Action name of a logged request path (table PATH_ACTION), e.g. /login -> 用户登录.
 */
public class PathAction implements Serializable {

    private static final long serialVersionUID = 1L;

    //主键
    private Long id;

    //请求路径
    private String path;

    //操作名称
    private String actionName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }
}
