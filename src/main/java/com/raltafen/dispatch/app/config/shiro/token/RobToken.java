package com.raltafen.dispatch.app.config.shiro.token;

import org.apache.shiro.authc.AuthenticationToken;

/**
 * Token of a robot (vehicle), sent in the "lx-rob" header, and the principal RobotRealm stores.
 * The principal is the vehicle's session id. There is no secret: the credentials are always "",
 * which matches the empty char[] RobotRealm stores.
 * Deliberately not related to UsernamePasswordToken or ThirdPartyToken, so that no other realm
 * supports it.
 */
public class RobToken implements AuthenticationToken, Identity {

    private static final long serialVersionUID = 1L;

    //车辆会话id
    private String token;

    //车辆id
    private Long id;

    //车辆名称
    private String name;

    //车辆绑定的区域id
    private Long domainId;

    //身份类型,车辆为1
    private int type = 1;

    public RobToken(String token) {
        this.token = token;
    }

    @Override
    public Object getPrincipal() {
        return token;
    }

    @Override
    public Object getCredentials() {
        return "";
    }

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

    public Long getDomainId() {
        return domainId;
    }

    public void setDomainId(Long domainId) {
        this.domainId = domainId;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }
}
