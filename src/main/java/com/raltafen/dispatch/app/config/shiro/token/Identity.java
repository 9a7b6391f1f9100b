package com.raltafen.dispatch.app.config.shiro.token;

/**
 * What the Shiro principal is. Each realm sets the type on the principal it stores:
 * 0 a {@link com.raltafen.dispatch.app.entity.User}, 1 a {@link RobToken}, 2 a
 * {@link ThirdPartyToken}. Callers compare the type with == and then cast the principal.
 */
public interface Identity {

    int getType();

    void setType(int type);
}
