/*
 * Authenticates robot vehicles that present a RobToken. The header value is looked up as a vehicle
 * id in the vehicle info service's cache, and the vehicle found becomes the principal. Robots get
 * no roles or permissions, so any annotation-guarded method rejects them.
 */
package com.raltafen.dispatch.app.config.shiro.realm;

import com.alibaba.dubbo.config.annotation.Reference;
import com.raltafen.dispatch.app.config.shiro.token.RobToken;
import com.raltafen.vehicle.info.api.VehicleInfoApi;
import com.raltafen.vehicle.info.model.bo.VehicleBO;

import java.util.HashSet;
import java.util.Set;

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
public class RobotRealm extends AuthorizingRealm {

    @Reference(version = "${vehicle.service.version}")
    VehicleInfoApi vehicleInfoApi;

    public RobotRealm(){
        this.setAuthenticationTokenClass(RobToken.class);
    }

    /**
     * Restricts this realm to RobToken, so the authenticator never passes it user or third-party
     * tokens.
     */
    @Override
    public boolean supports(AuthenticationToken token) {
        return token instanceof RobToken;
    }

    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principalCollection) {
        // 车辆不分配任何角色和权限
        Set<String> roleNames = new HashSet();
        Set<String> permissions = new HashSet();
        SimpleAuthorizationInfo info = new SimpleAuthorizationInfo(roleNames);
        info.setStringPermissions(permissions);
        return info;
    }

    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken authenticationToken) throws AuthenticationException {
        String token=(String)authenticationToken.getPrincipal();

        VehicleBO vehicleBO = vehicleInfoApi.queryCacheVehicleById(token);
        if(vehicleBO==null){
            // TokenFilter catches this and ends the request with 401.
            throw new AuthenticationException();
        }
        // The returned principal is a new RobToken holding the vehicle's session id and details,
        // not the submitted token. Type 1 marks a robot, where UserRealm uses 0 and
        // ThirdPartyRealm uses 2.
        RobToken robToken = new RobToken(vehicleBO.getDto().getSessionId());
        robToken.setId(vehicleBO.getPo().getId());
        robToken.setName(vehicleBO.getPo().getName());
        robToken.setDomainId(vehicleBO.getBindDomainId());
        robToken.setType(1);
        // No salt is given, and the stored credential is an empty char array, which the realm's
        // credentials matcher compares with the token's credentials.
        SimpleAuthenticationInfo authenticationInfo = new SimpleAuthenticationInfo(
                robToken,//当前登录用户信息
                "".toCharArray(),
                null,
                getName()// Realm名字
        );
        return authenticationInfo;
    }
}
