package com.raltafen.dispatch.app.entity;

import java.io.Serializable;

/**
 * Name and token of a third-party system allowed to call the API (table THIRD_AUTHENTICATION).
 * Only rows with enable = true are accepted.
 */
public class ThirdAuthentication implements Serializable {

    private static final long serialVersionUID = 1L;

    //主键
    private Long id;

    //第三方名称
    private String name;

    //令牌
    private String token;

    //是否启用
    private Boolean enable;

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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }
}
