/*
 * Declares user account operations for the dispatch app, covering users with their role and domain
 * links, password resets and disabling. Most methods report success or failure through
 * BaseResponse messages.
 */
package com.raltafen.dispatch.app.services.user;

import com.raltafen.dispatch.app.entity.BaseResponse;
import com.raltafen.dispatch.app.entity.User;
import com.raltafen.dispatch.app.entity.user.vo.ResetPassWordVO;

import java.util.List;

public interface UserService {

    /**
     * 添加用户
     */
    BaseResponse addUser(User user);

    /**
     * 查询用户
     */
    List<User> getUserList(Long roleId);

    /**
     * 删除用户
     */
    BaseResponse deleteUser(Long userId);

    /**
     * 修改用户信息
     */
    BaseResponse updateUser(User user);

    /**
     * 根据userId查询用户
     */
    User getUserById(Long userId);

    /**
     * 重置用户密码
     */
    BaseResponse resetUserPassWord(ResetPassWordVO resetPassWordVO);

    /**
     * 用户自己重置密码
     */
    BaseResponse resetMyselfPassWord(ResetPassWordVO resetPassWordVO);

    /**
     * Returns a plain boolean rather than a BaseResponse. UserServiceImpl implements it by ending
     * the user's live Shiro session, and that implementation always returns true.
     */
    boolean disableUser(Long userId);
}
