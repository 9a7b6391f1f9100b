/*
 * Authenticates users by username and password and loads their roles and permissions. LoginService
 * looks the account up, this realm rejects unknown or closed accounts, and Shiro's MD5 matcher
 * then checks the submitted password against the stored hash with a fixed salt. Each successful
 * lookup also records the calling subject by user id, so get can return it to other code.
 */
package com.raltafen.dispatch.app.config.shiro.realm;

import com.raltafen.dispatch.app.entity.Permission;
import com.raltafen.dispatch.app.entity.Role;
import com.raltafen.dispatch.app.entity.User;
import com.raltafen.dispatch.app.services.login.LoginService;
import com.raltafen.dispatch.app.services.permission.impl.PermissionServiceImpl;
import com.raltafen.dispatch.app.services.role.RoleService;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.LockedAccountException;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.credential.HashedCredentialsMatcher;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.util.ByteSource;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;

@Component
public class UserRealm extends AuthorizingRealm implements InitializingBean {


    private static final String SALT = "raltafen-dispatcher";
    /**
     * The map is shared across request threads, so it is a concurrent map. An entry is overwritten
     * when the same user logs in again and is never removed by this class.
     */
    private Map<Long, Subject> userSubject = new ConcurrentHashMap<Long,Subject>();

    @Resource
    LoginService loginService;

    @Resource
    RoleService roleService;

    @Resource
    PermissionServiceImpl permissionService;

    // 使用MD5校验密码
    @Override
    public void afterPropertiesSet() throws Exception {
        // The matcher uses one iteration by default and compares the hex-encoded stored password
        // with MD5 over the salt bytes followed by the submitted password bytes.
        HashedCredentialsMatcher matcher = new HashedCredentialsMatcher("MD5");
        setCredentialsMatcher(matcher);
    }


    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection
                                                               principalCollection) {
        // 获取登录用户
        User loginUser = (User) SecurityUtils.getSubject().getPrincipal();

        //查询该用户的角色
        List<String> roleList = roleService.getRoleListByUser(loginUser).stream().map(Role::getRolecode).collect(Collectors.toList());

        //查询该用户的权限
        List<String> permissionList = permissionService.getUserPermissionList(loginUser).stream().map(Permission::getPermissionCode).collect(Collectors.toList());
        // HashSet drops duplicate codes when a user gets the same role or permission twice. The
        // principal comes from the subject bound to the current thread and is cast to User; it is
        // not read from principalCollection.
        Set<String> roleNames = new HashSet();
        Set<String> permissions = new HashSet();
        roleNames.addAll(roleList);
        //将权限信息设置到授权对象中
        permissions.addAll(permissionList);
        SimpleAuthorizationInfo info = new SimpleAuthorizationInfo(roleNames);
        info.setStringPermissions(permissions);
        return info;
    }

    //账号认证
    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken authenticationToken) throws AuthenticationException {
        // 获取账号信息
        String username = (String) authenticationToken.getPrincipal();
        // Credentials arrive as a char array, as in Shiro's UsernamePasswordToken, and the plain
        // password is handed to loginService.login.
        String password = new String((char[])authenticationToken.getCredentials());
        User user = new User();
        user.setPassword(password);
        user.setUsername(username);
        User loginUser = loginService.login(user);


        // 账号是否注册
        if (loginUser == null) {
            throw new UnknownAccountException();
        }
        // 账号是否锁定
        if (!loginUser.getOpen()) {
           throw new LockedAccountException();
        }
        // Type 0 marks a user principal; RobotRealm uses 1 and ThirdPartyRealm uses 2.
        loginUser.setType(0);
        // 创建SimpleAuthenticationInfo对象，并将相关验证信息放到该对象中
        SimpleAuthenticationInfo authenticationInfo = new SimpleAuthenticationInfo(
                loginUser,//当前登录用户信息
                loginUser.getPassword(),
                ByteSource.Util.bytes(SALT),
                getName()// Realm名字
        );

        // This runs before the matcher compares the password, so the subject is recorded whenever
        // the account exists and is open. A null user id would make ConcurrentHashMap throw.
        userSubject.put(loginUser.getId(), SecurityUtils.getSubject());
        return authenticationInfo;
    }

    private void put(Long userId, Subject subject) {
        userSubject.put(userId,subject);
    }

    /**
     * Returns null when that user has not authenticated through this realm since startup.
     */
    public Subject get(Long userId) {
        return userSubject.get(userId);
    }
}
