/*
 * Changes how multi-realm authentication reacts to a failing realm: the first realm that throws
 * ends the whole login attempt instead of being recorded while the next realm is tried. Shiro's
 * authenticator calls afterAttempt once for each realm that supports the token. Only an attempt
 * without an error reaches the parent's merging of account data.
 */
package com.raltafen.dispatch.app.config.shiro;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.pam.AtLeastOneSuccessfulStrategy;
import org.apache.shiro.realm.Realm;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: 多样化的认证策略（AtLeastOneSuccessfulStrategy） 这几个 都可以配置多个realm ，那就就存在这个顺序的问题
 */
public class MyAtLeastOneSuccessfulStrategy extends AtLeastOneSuccessfulStrategy {

    private static final Logger log = LoggerFactory.getLogger(MyAtLeastOneSuccessfulStrategy.class);

    @Override
    public AuthenticationInfo afterAttempt(Realm realm, AuthenticationToken token, AuthenticationInfo singleRealmInfo,
            AuthenticationInfo aggregateInfo, Throwable t) throws AuthenticationException {
        if (t != null) {
            if (t instanceof AuthenticationException) {
                // 直接抛异常来结束认证流程
                throw (AuthenticationException) t;
            } else {
                // Any other throwable, such as a runtime error in a realm's lookup, is wrapped
                // with the original as its cause, so callers that catch AuthenticationException
                // still see it.
                String msg = "Unable to acquire account data from realm [" + realm + "].  The ["
                        + getClass().getName() + " implementation requires all " +
                        "configured realm(s) to operate successfully for a successful authentication.";
                throw new AuthenticationException(msg, t);
            }
        }
        return super.afterAttempt(realm, token, singleRealmInfo, aggregateInfo, t);

    }
}
