/*
 * Authenticates callers that send a third-party name and token, accepting them when
 * LoginService.thirdAuthentication finds a record for the pair. Every authenticated third party
 * gets the same fixed role admin and permission order:makeOrder, whatever its name.
 */
package com.raltafen.dispatch.app.config.shiro.realm;

import com.raltafen.dispatch.app.config.shiro.token.ThirdPartyToken;
import com.raltafen.dispatch.app.entity.ThirdAuthentication;
import com.raltafen.dispatch.app.services.login.LoginService;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.springframework.stereotype.Component;

@Component
public class ThirdPartyRealm extends AuthorizingRealm {

    @Resource
    LoginService loginService;

    /**
     * There is no supports override, so the parent accepts a token only if it is a ThirdPartyToken
     * or a subclass of it.
     */
    public ThirdPartyRealm(){
        super.setAuthenticationTokenClass(ThirdPartyToken.class);
    }

    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principalCollection) {
        Set<String> roleNames = new HashSet();
        Set<String> permissions = new HashSet();
        //将这些角色设置到授权对象中
        roleNames.add("admin");
        //将权限信息设置到授权对象中
        permissions.add("order:makeOrder");
        SimpleAuthorizationInfo info = new SimpleAuthorizationInfo(roleNames);
        info.setStringPermissions(permissions);
        return info;
    }

    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken authenticationToken) throws AuthenticationException {
        String name = (String)authenticationToken.getPrincipal();
        String token =(String)authenticationToken.getCredentials();
        ThirdAuthentication authentication = loginService.thirdAuthentication(name,token);
        // A null result means the pair is unknown; TokenFilter catches the exception and then
        // tries the robot header.
        if(authentication==null){
            throw new AuthenticationException();
        }
        ThirdPartyToken thirdPartyToken = new ThirdPartyToken(name,token);
        thirdPartyToken.setType(2);
        // The stored credential is the same token string the caller sent, so the default equality
        // matcher matches once the service has accepted the pair. Type 2 marks a third-party
        // principal.
        SimpleAuthenticationInfo authenticationInfo = new SimpleAuthenticationInfo(
                thirdPartyToken,//当前登录用户信息
                token,
                null,
                getName()// Realm名字
        );

        return authenticationInfo;
    }
}
