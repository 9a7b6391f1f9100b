package com.raltafen.dispatch.app.config.shiro.token;

import org.apache.shiro.authc.AuthenticationToken;

/**
 * Token of a third-party system, sent in the "name" and "token" headers, and the principal
 * ThirdPartyRealm stores. The principal is the third party's name and the credentials its token.
 * Deliberately not related to UsernamePasswordToken or RobToken, so that no other realm
 * supports it.
 */
public class ThirdPartyToken implements AuthenticationToken, Identity {

    private static final long serialVersionUID = 1L;

    //第三方名称
    private String thirdName;

    //第三方令牌
    private String token;

    //身份类型,第三方为2
    private int type = 2;

    public ThirdPartyToken(String thirdName, String token) {
        this.thirdName = thirdName;
        this.token = token;
    }

    @Override
    public Object getPrincipal() {
        return thirdName;
    }

    @Override
    public Object getCredentials() {
        return token;
    }

    public String getThirdName() {
        return thirdName;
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
