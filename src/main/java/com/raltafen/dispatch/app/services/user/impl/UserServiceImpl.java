/*
 * Manages dispatch users and their links to roles, domains and vehicle groups. The user row sits
 * in its own table, and each link is a separate row keyed by the user id, so add, update and
 * delete each touch several mappers inside one Spring transaction. Reads attach role and domain
 * lists from RoleService and DomainService and blank the password before returning. Password
 * resets hash the entered text with the same salted MD5 used at creation and compare it with the
 * hash held on the logged-in Shiro principal. Disabling a user logs out that user's live session
 * through the realm.
 */
package com.raltafen.dispatch.app.services.user.impl;

import com.alibaba.dubbo.common.logger.Logger;
import com.alibaba.dubbo.common.logger.LoggerFactory;
import com.google.common.collect.Lists;
import com.raltafen.dba.filter.FilterExample;
import com.raltafen.dba.paginator.Page;
import com.raltafen.dispatch.app.config.shiro.realm.UserRealm;
import com.raltafen.dispatch.app.dal.mapper.RoleMapper;
import com.raltafen.dispatch.app.dal.mapper.UserDomainMapper;
import com.raltafen.dispatch.app.dal.mapper.UserGroupPOMapper;
import com.raltafen.dispatch.app.dal.mapper.UserMapper;
import com.raltafen.dispatch.app.dal.mapper.UserRoleMapper;
import com.raltafen.dispatch.app.entity.BaseResponse;
import com.raltafen.dispatch.app.entity.Role;
import com.raltafen.dispatch.app.entity.User;
import com.raltafen.dispatch.app.entity.UserDomain;
import com.raltafen.dispatch.app.entity.UserGroupPO;
import com.raltafen.dispatch.app.entity.UserRole;
import com.raltafen.dispatch.app.entity.user.vo.ResetPassWordVO;
import com.raltafen.dispatch.app.services.domain.DomainService;
import com.raltafen.dispatch.app.services.permission.PermissionService;
import com.raltafen.dispatch.app.services.role.RoleService;
import com.raltafen.dispatch.app.services.user.UserService;
import com.raltafen.map.info.model.Domain;
import com.raltafen.map.info.model.custom.DomainExt;
import com.raltafen.vehicle.info.model.po.GroupPO;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.crypto.hash.SimpleHash;
import org.apache.shiro.session.Session;
import org.apache.shiro.subject.Subject;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

@Service
public class UserServiceImpl implements UserService {

    private static final Logger logger = LoggerFactory.getLogger(UserServiceImpl.class);

    @Resource
    UserMapper userMapper;

    @Resource
    UserRoleMapper userRoleMapper;

    @Resource
    RoleMapper roleMapper;

    @Resource
    UserDomainMapper userDomainMapper;

    @Resource
    RoleService roleService;

    @Resource
    DomainService domainService;

    @Resource
    PermissionService permissionService;

    @Resource
    UserGroupPOMapper userGroupPOMapper;

    /**
     * Used by disableUser to find the current Shiro subject for a user id.
     */
    @Resource
    UserRealm userRealm;

    @Transactional
    @Override
    public BaseResponse addUser(User user) {
        // A null user throws IllegalArgumentException. The later checks each return a failure
        // response before anything is written.
        Assert.notNull(user, "添加用户必要信息缺失");
        logger.info("add user info " + user);
        if (user.getUsername() == null) {
            return BaseResponse.BaseResponseBuilder.buildFailed("用户名不能为空");
        }
        if (user.getPassword() == null) {
            return BaseResponse.BaseResponseBuilder.buildFailed("密码不能为空");
        }
        FilterExample example = new FilterExample();
        // Uniqueness is an exact username match, so any existing row, enabled or not, blocks the
        // name.
        example.createCriteria().andFieldEqualTo("USERNAME", user.getUsername());
        List<User> userList = userMapper.selectByExample(example);
        if (!CollectionUtils.isEmpty(userList)) {
            return BaseResponse.BaseResponseBuilder.buildFailed("用户名已被使用");
        }
        List<Role> roleList = user.getRoleList();
        if (CollectionUtils.isEmpty(roleList)) {
            return BaseResponse.BaseResponseBuilder.buildFailed("角色不能为空");
        }

        //密码md5加密
        SimpleHash result = new SimpleHash("MD5", user.getPassword(), "raltafen-dispatcher");
        // Stores the hex string of an MD5 hash with a fixed salt, so the same plain password
        // always yields the same value. Both reset methods rely on this to compare hashes.
        user.setPassword(result.toString());
        // New users start enabled, are never super admins through this path, and take the server
        // clock as their register time.
        user.setRegisterTime(new Date());
        user.setOpen(true);
        user.setSuperAdmin(false);

        // The link inserts below read the id from this same user object, so they must come after
        // this insert.
        userMapper.insert(user);

        boolean b = addUserRole(roleList, user);
        if (!b) {
            // Marking the transaction rollback-only undoes the user insert and any earlier role
            // links, even though the method returns normally with a failure response instead of
            // throwing.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return BaseResponse.BaseResponseBuilder.buildFailed("添加用户失败");
        }
        // Results of the domain and group inserts are ignored, and a null or empty list adds
        // nothing.
        addUserDomain(user.getDomainList(), user);
        addUserGroup(user.getGroupList(), user);
        return BaseResponse.BaseResponseBuilder.buildSuccess("添加用户成功");
    }

    //添加用户可管辖的组
    private void addUserGroup(List<GroupPO> groupList, User user) {
        // Each group gets its own link row stamped with the current time. Insert counts are not
        // checked.
        if (!CollectionUtils.isEmpty(groupList)) {
            for (GroupPO groupPO : groupList) {
                UserGroupPO userGroupPO = new UserGroupPO();
                userGroupPO.setUserId(user.getId());
                userGroupPO.setGroupId(groupPO.getId());
                userGroupPO.setUpdateTime(new Date());
                userGroupPOMapper.insert(userGroupPO);
            }
        }
    }

    /**
     * 添加用户拥有的角色
     */
    private boolean addUserRole(List<Role> list, User user) {
        // Returns false at the first role whose insert does not report exactly one row, leaving
        // earlier inserts for the caller's transaction to roll back. An empty list returns true.
        for (Role role : list) {
            UserRole userRole = new UserRole();
            userRole.setuId(user.getId());
            userRole.setrId(role.getId());
            userRole.setUpdateTime(new Date());
            if (userRoleMapper.insert(userRole) != 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Always returns true. Rows are inserted in list order and insertion stops at the first domain
     * with a null id, so for ids [3, null, 5] only domain 3 is linked.
     */
    private boolean addUserDomain(List<DomainExt> list, User user) {
        if (!CollectionUtils.isEmpty(list)) {
            for (DomainExt domain : list) {
                //缺少id时不再继续添加
                if (domain.getId() == null) {
                    return true;
                }
                UserDomain userDomain = new UserDomain();
                userDomain.setUserId(user.getId());
                userDomain.setDomainId(domain.getId());
                userDomain.setUpdateTime(new Date());
                userDomainMapper.insert(userDomain);
            }
            return true;
        }
        return true;
    }

    /**
     * A null role id lists all users, otherwise only users linked to that role. Each user then
     * costs a role lookup and a domain lookup, and its password is set to null before returning.
     */
    @Override
    public List<User> getUserList(Long roleId) {
        List<User> userList;
        //根据角色id寻找用户
        if (roleId != null) {
            userList = getUserListByRole(roleId);
        } else {
            //查询所有
            userList = userMapper.selectByExample(new FilterExample());
        }
        if (!CollectionUtils.isEmpty(userList)) {
            for (User user : userList) {
                List<Role> roleList = roleService.getRoleListByUser(user);
                user.setRoleList(roleList);
                user.setDomainList(getDomainListByUser(user));
                //屏蔽密码字段值
                user.setPassword(null);
            }
        }
        return userList;
    }

    //根据角色id寻找用户
    private List<User> getUserListByRole(Long roleId) {
        // Runs one primary-key lookup per link row, so a user linked to the role by two rows
        // appears twice.
        List<User> userList = Lists.newArrayList();
        if (roleId != null) {
            FilterExample userRoleExample = new FilterExample();
            userRoleExample.createCriteria().andFieldEqualTo("R_ID", roleId);
            List<UserRole> userRoles = userRoleMapper.selectByExample(userRoleExample);
            if (!CollectionUtils.isEmpty(userRoles)) {
                for (UserRole userRole : userRoles) {
                    User user = userMapper.selectByPrimaryKey(userRole.getuId());
                    userList.add(user);
                }
            }
        }
        return userList;
    }

    @Transactional
    @Override
    public BaseResponse deleteUser(Long userId) {
        // After the checks, removes the user row and then every role, domain and group link for
        // the id. A runtime exception in any delete rolls back the others.
        logger.info("delete USER [" + userId + "]");
        User user = userMapper.selectByPrimaryKey(userId);
        if (user == null) {
            return BaseResponse.BaseResponseBuilder.buildFailed("用户不存在");
        }
        // A null super admin flag counts as not super admin.
        if (user.getSuperAdmin() != null && user.getSuperAdmin()) {
            return BaseResponse.BaseResponseBuilder.buildFailed("超级管理员不能删除");
        }
        //删除用户
        userMapper.deleteByPrimaryKey(userId);
        //删除相关的角色和领域
        FilterExample userRoleExample = new FilterExample();
        userRoleExample.createCriteria().andFieldEqualTo("U_ID", userId);
        userRoleMapper.deleteByExample(userRoleExample);
        FilterExample userDomainExample = new FilterExample();
        userDomainExample.createCriteria().andFieldEqualTo("USER_ID", userId);
        userDomainMapper.deleteByExample(userDomainExample);

        FilterExample userGroupExample = new FilterExample();
        userGroupExample.createCriteria().andFieldEqualTo("USER_ID", userId);
        userGroupPOMapper.deleteByExample(userGroupExample);


        return BaseResponse.BaseResponseBuilder.buildSuccess("删除用户成功");
    }

    @Transactional
    @Override
    public BaseResponse updateUser(User user) {
        Assert.notNull(user, "修改用户信息参数缺失");
        // Changes are copied onto the loaded row, so updateByPrimaryKey writes back every stored
        // column, including the password hash, and alters only the edited field.
        User oldUser = userMapper.selectByPrimaryKey(user.getId());
        if (oldUser == null) {
            return BaseResponse.BaseResponseBuilder.buildFailed("该用户不存在");
        }
        //不能修改超级管理员的信息
        if (null != oldUser.getSuperAdmin() && oldUser.getSuperAdmin()) {
            return BaseResponse.BaseResponseBuilder.buildFailed("无法修改超级管理员信息");
        }

        // A request carrying the open flag acts only as an enable or disable toggle. It returns
        // right after, so phone, role, domain and group changes sent with it are not applied.
        if (user.getOpen() != null) {
            if (!user.getOpen().equals(oldUser.getOpen())) {
                //修改状态
                oldUser.setOpen(user.getOpen());
                userMapper.updateByPrimaryKey(oldUser);
            }

            // Disabling also ends any live session, even when the stored flag was already false.
            if (!user.getOpen()) {
                //禁用用户
                disableUser(user.getId());
            }

            return BaseResponse.BaseResponseBuilder.buildSuccess(user.getOpen() ? "启用成功" : "禁用成功");
        }

        // A null phone number keeps the stored one.
        if (user.getPhoneNo() != null && !user.getPhoneNo().equals(oldUser.getPhoneNo())) {
            //修改联系方式
            oldUser.setPhoneNo(user.getPhoneNo());
            userMapper.updateByPrimaryKey(oldUser);
        }

        //修改角色
        User oldDetail = getUserById(user.getId());
        // Current roles and domains come from getUserById. A null or empty role list removes all
        // role links. Otherwise links are rebuilt only when the id lists differ: old [1,2] and new
        // [2,1] match in size and containment and are kept, while old [1,2] and new [1,3] fail
        // containsAll and are replaced.
        if (!CollectionUtils.isEmpty(user.getRoleList())) {
            if (oldDetail.getRoleList() != null) {
                //判断修改后的和修改前的角色有无变化
                List<Long> newRole = user.getRoleList().stream().map(Role::getId).collect(Collectors.toList());
                List<Long> oldRole = oldDetail.getRoleList().stream().map(Role::getId).collect(Collectors.toList());
                if (newRole.size() != oldRole.size() || !newRole.containsAll(oldRole)) {
                    //删除已有的关系
                    FilterExample example = new FilterExample();
                    example.createCriteria().andFieldEqualTo("U_ID", user.getId());
                    // If the re-add below fails, Assert throws IllegalArgumentException, and the
                    // transactional rollback also restores the links deleted here.
                    userRoleMapper.deleteByExample(example);
                    //重新建立关联关系
                    Assert.isTrue(addUserRole(user.getRoleList(), user), "修改用户角色失败");
                }
            } else {
                //重新建立关联关系
                Assert.isTrue(addUserRole(user.getRoleList(), user), "修改用户角色失败");
            }
        } else {
            //删除已有的关系
            FilterExample example = new FilterExample();
            example.createCriteria().andFieldEqualTo("U_ID", user.getId());
            userRoleMapper.deleteByExample(example);
        }

        //修改可管辖的领域
        if (!CollectionUtils.isEmpty(user.getDomainList())) {
            if (oldDetail.getDomainList() != null) {
                List<Long> newDomain = user.getDomainList().stream().map(Domain::getId).collect(Collectors.toList());
                List<Long> oldDomain = oldDetail.getDomainList().stream().map(Domain::getId).collect(Collectors.toList());
                if (newDomain.size() != oldDomain.size() || !newDomain.containsAll(oldDomain)) {
                    //删除已有的关系
                    FilterExample example = new FilterExample();
                    example.createCriteria().andFieldEqualTo("USER_ID", user.getId());
                    userDomainMapper.deleteByExample(example);
                    addUserDomain(user.getDomainList(), user);
                }
            } else {
                addUserDomain(user.getDomainList(), user);
            }
        } else {
            //删除已有的关系
            FilterExample example = new FilterExample();
            example.createCriteria().andFieldEqualTo("USER_ID", user.getId());
            userDomainMapper.deleteByExample(example);
        }

        //修改可管辖的组
        FilterExample userGroupExample = new FilterExample();
        // Groups are not compared: all links are deleted and the given list is re-inserted, so a
        // null or empty list leaves the user with no groups.
        userGroupExample.createCriteria().andFieldEqualTo("USER_ID", user.getId());
        userGroupPOMapper.deleteByExample(userGroupExample);
        addUserGroup(user.getGroupList(), user);
        return BaseResponse.BaseResponseBuilder.buildSuccess("修改成功");
    }

    @Override
    public User getUserById(Long userId) {
        // Returns null for an unknown id. Otherwise clears the password and attaches roles and
        // domains as getUserList does.
        User user = userMapper.selectByPrimaryKey(userId);
        if (user != null) {
            user.setPassword(null);
            user.setRoleList(roleService.getRoleListByUser(user));
            user.setDomainList(getDomainListByUser(user));
        }
        return user;
    }

    //查找该用户可用的domain
    private List<DomainExt> getDomainListByUser(User user) {
        // Falls back to an empty list when DomainService returns no page.
        List<DomainExt> domainList = Lists.newArrayList();
        Page<DomainExt> page = domainService.getDomainList(user);
        if(page != null)
            domainList = page.getData();

        return domainList;
    }


    @Override
    public BaseResponse resetUserPassWord(ResetPassWordVO resetPassWordVO) {
        //判断管理员密码是否输入正确
        User loginUser = (User) SecurityUtils.getSubject().getPrincipal();
        // The admin's confirmation password is checked against the hash on the logged-in
        // principal, not against a fresh database read.
        String inputCheckPassWord = new SimpleHash("MD5", resetPassWordVO.getCheckPassword(), "raltafen-dispatcher").toString();
        if (!loginUser.getPassword().equals(inputCheckPassWord)) {
            return BaseResponse.BaseResponseBuilder.buildFailed("管理员密码输入错误");
        }
        // The target is looked up only after the admin check, so a wrong admin password is
        // reported even for an unknown user id.
        User user = userMapper.selectByPrimaryKey(resetPassWordVO.getUserId());
        if (user == null) {
            return BaseResponse.BaseResponseBuilder.buildFailed("该用户不存在");
        }
        // A null new password throws IllegalArgumentException instead of returning a failure
        // response.
        Assert.notNull(resetPassWordVO.getNewPassWord(), "重置密码参数缺失");
        //md5加密
        SimpleHash result = new SimpleHash("MD5", resetPassWordVO.getNewPassWord(), "raltafen-dispatcher");
        user.setPassword(result.toString());
        userMapper.updateByPrimaryKey(user);
        return BaseResponse.BaseResponseBuilder.buildSuccess("密码重置成功");
    }

    @Override
    public BaseResponse resetMyselfPassWord(ResetPassWordVO resetPassWordVO) {
        User loginUser = (User) SecurityUtils.getSubject().getPrincipal();
        // The old password is compared with the principal's held hash. Step 482 keeps that hash in
        // step with the database.
        String inputOldPassWord = new SimpleHash("MD5", resetPassWordVO.getOldPassWord(), "raltafen-dispatcher").toString();
        if (!loginUser.getPassword().equals(inputOldPassWord)) {
            return BaseResponse.BaseResponseBuilder.buildFailed("旧密码输入错误");
        }
        //重置自己的密码
        FilterExample example = new FilterExample();
        // The row is found by the principal's username rather than by id, and the first match is
        // updated. No match is reported as an expired login.
        example.createCriteria().andFieldEqualTo("USERNAME", loginUser.getUsername());
        List<User> userList = userMapper.selectByExample(example);
        if (CollectionUtils.isEmpty(userList)) {
            return BaseResponse.BaseResponseBuilder.buildFailed("登入过期");
        }
        Assert.notNull(resetPassWordVO.getNewPassWord(), "重置密码参数缺失");
        //md5加密
        SimpleHash result = new SimpleHash("MD5", resetPassWordVO.getNewPassWord(), "raltafen-dispatcher");
        userList.get(0).setPassword(result.toString());
        userMapper.updateByPrimaryKey(userList.get(0));
        // The principal's copy is updated too, so a later check in the same session uses the new
        // hash. Without this, the old password would still pass the comparison above.
        loginUser.setPassword(result.toString());
        return BaseResponse.BaseResponseBuilder.buildSuccess("密码重置成功");
    }

    @Override
    public boolean disableUser(Long userId) {
        //踢出用户
        Subject subject = userRealm.get(userId);
        // getSession(false) returns an existing session without creating one, so a user with no
        // subject or no session is left untouched. A subject built from that session id and then
        // logged out ends the session without needing the user's own request.
        Session session = subject == null ? null : subject.getSession(false);
        if (session != null) {
            // 按会话id登出, 不经过该用户登录时的请求和响应
            new Subject.Builder().sessionId(session.getId()).buildSubject().logout();
        }
        // Returns true whether or not a session was found.
        return true;
    }
}
