/*
 * Authenticates users through Apache Shiro and ends their sessions. Login builds a
 * username/password token from the request body and lets the current Shiro subject check it. On
 * success it reloads the user by id and returns that user as userInfo; each Shiro failure type
 * maps to its own message in an OperationStatus. Logout calls Shiro's logout on the current
 * subject.
 */
package com.raltafen.dispatch.app.controllers.login;

import com.alibaba.fastjson.JSONObject;
import com.raltafen.dispatch.app.aop.AddUserLog;
import com.raltafen.dispatch.app.entity.BaseResponse;
import com.raltafen.dispatch.app.entity.OperationStatus;
import com.raltafen.dispatch.app.entity.User;
import com.raltafen.dispatch.app.services.permission.PermissionService;
import com.raltafen.dispatch.app.services.user.UserService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.LockedAccountException;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.subject.Subject;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 登陆控制器
 */
@Validated
@RestController
@Api(value = "LoginController|登陆模块")
public class LoginController {

    @Resource
    PermissionService permissionService;

    @Resource
    UserService userService;

    /**
     *  用户登录
     */
    @RequestMapping(value = "/login", method = RequestMethod.POST)
    @ApiOperation(value = "用户登录", notes = "用户登录")
    @AddUserLog
    public OperationStatus doLogin(@Valid @RequestBody User user, HttpServletRequest request) {
        Subject subject = SecurityUtils.getSubject();
        OperationStatus response = new OperationStatus();
        // An already authenticated subject gets a success status without the submitted credentials
        // being checked and without any user data.
        if (!subject.isAuthenticated()) {
            UsernamePasswordToken token = new UsernamePasswordToken();
            token.setPassword(user.getPassword().toCharArray());
            token.setUsername(user.getUsername());

            try {
                subject.login(token);
                User loginUser  = (User) SecurityUtils.getSubject().getPrincipal();
                // The principal is cast to User, and a fresh lookup by its id supplies the data
                // sent back to the client.
                User userInfo = userService.getUserById(loginUser.getId());
                response.setStatus(true);
                response.setMessage("登陆成功");
                JSONObject jsonObject = new JSONObject();
                // The domain list is cleared so that it is left out of the returned userInfo.
                userInfo.setDomainList(null);
                jsonObject.put("userInfo",userInfo);
                response.setData(jsonObject);
            } catch (UnknownAccountException e) {
                response.setStatus(false);
                response.setMessage("用户名不正确");
            } catch (IncorrectCredentialsException ice) {
                response.setStatus(false);
                response.setMessage("用户名或密码错误");
            } catch (LockedAccountException lae) {
                response.setStatus(false);
                response.setMessage("该用户被禁用");
            } catch (AuthenticationException ae) {
                response.setStatus(false);
                response.setMessage("登陆失败");
            }
        } else {
            response.setStatus(true);
            response.setMessage("用户已登录");
        }

        return response;
    }

    /**
     *  退出系统
     */
    @RequestMapping(value = "/logout", method = RequestMethod.GET)
    @ApiOperation(value = "用户登出", notes = "")
    public BaseResponse doLogout(HttpServletRequest request) {
        Subject subject = SecurityUtils.getSubject();
        // The success response is returned whenever logout does not throw, whether or not the
        // subject was logged in.
        subject.logout();
        return BaseResponse.BaseResponseBuilder.buildSuccess("退出成功");
    }

}
