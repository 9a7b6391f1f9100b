/*
 * Exposes user management under /user: adding, listing, deleting, reading and updating users, plus
 * two password-reset routes. Each handler passes its bound request data straight to UserService
 * and returns that result. Because the class is @Validated, the @NotNull userId checks and the
 * group-specific checks on ResetPassWordVO reject a request before the service is reached.
 */
package com.raltafen.dispatch.app.controllers.user;

import com.alibaba.fastjson.JSON;
import com.raltafen.dispatch.app.entity.BaseResponse;
import com.raltafen.dispatch.app.entity.User;
import com.raltafen.dispatch.app.entity.user.vo.ResetPassWordVO;
import com.raltafen.dispatch.app.services.user.UserService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.constraints.NotNull;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 用户相关操作
 */
@Validated
@RestController
@Api("UserController|用户管理模块")
@RequestMapping("/user")
public class UserController {
    @Resource
    UserService userService;

    @RequestMapping(value = "/add", method = RequestMethod.POST)
    @ApiOperation(value = "添加用户")
    public BaseResponse addUser(@RequestBody User user){
        //没做任何检查
        return userService.addUser(user);
    }

    @RequestMapping(value = "/list", method = RequestMethod.GET)
    @ApiOperation(value = "查看用户列表", notes = "")
    public Object getUserList(Long roleId){
        // roleId has no @RequestParam, so it is optional and a request without it passes null to
        // the service.
        List<User> userList = userService.getUserList(roleId);
        // JSON.toJSON turns the list into a fastjson JSONArray of JSONObject trees, and that tree,
        // not the User objects, is what the handler returns.
        return JSON.toJSON(userList);
    }

    @RequestMapping(value = "/delete", method = RequestMethod.GET)
    @ApiOperation(value = "删除用户")
    public BaseResponse deleteUser(@NotNull(message = "用户ID不能为空") Long userId){
        // A request without userId fails the @NotNull check with this message, so the service
        // never receives null here.
        return userService.deleteUser(userId);
    }

    /**
     * 管理员修改用户密码
     */
    @RequestMapping(value = "/resetUserPassWord", method = RequestMethod.POST)
    @ApiOperation(value = "修改用户密码")
    public BaseResponse resetUserPassWord(@RequestBody @Validated({ResetPassWordVO.groupAdminWord.class}) ResetPassWordVO resetPassWordVO){
        // Only constraints in the groupAdminWord group are checked, so fields constrained only
        // under groupMyWord may be absent.
        return userService.resetUserPassWord(resetPassWordVO);
    }

    /**
     * 自己修改密码
     */
    @RequestMapping(value = "/resetMyselfPassWord", method = RequestMethod.POST)
    @ApiOperation(value = "修改个人密码")
    public BaseResponse resetMyselfPassWord(@RequestBody @Validated({ResetPassWordVO.groupMyWord.class}) ResetPassWordVO resetPassWordVO){
      // Same VO as the admin route, but checked against the groupMyWord group instead.
      return userService.resetMyselfPassWord(resetPassWordVO);
    }

    /**
     * 修改用户信息
     */
    @RequestMapping(value = "/updateUserInfo", method = RequestMethod.POST)
    @ApiOperation(value = "更改用户信息")
    public BaseResponse updateUserInfo(@RequestBody User user){
        return userService.updateUser(user);
    }

    /**
     * 修改用户启用状态
     */
    @RequestMapping(value = "/updateEnabledState", method = RequestMethod.POST)
    @ApiOperation(value = "更改用户启用状态")
    public BaseResponse updateEnabledState(@RequestBody User user){
        // Same updateUser call as updateUserInfo, so what changes depends only on which fields the
        // posted User carries.
        return userService.updateUser(user);
    }

    /**
     * 获取用户基本信息
     */
    @RequestMapping(value = "/getUserInfo", method = RequestMethod.GET)
    @ApiOperation(value = "查看用户信息")
    public User getUserById(@NotNull(message = "用户ID不能为空") Long userId){
        // Returns the User entity as is, unlike the list route, which converts through JSON.toJSON
        // first.
        return userService.getUserById(userId);
    }


}
