/*
 * Manages roles and their permission links through the user-role, role and role-permission tables,
 * inside Spring transactions. Roles are created as type 1, and only type 1 roles are listed.
 * Update and delete refuse a role of type 0, and update also refuses a role with no type. Adding
 * or updating a role also writes its permission links; update compares the new links with the
 * current ones from the permission service. Rule violations come back as failed responses, while
 * null arguments are rejected by Assert.
 */
package com.raltafen.dispatch.app.services.role.impl;

import com.alibaba.dubbo.common.logger.Logger;
import com.alibaba.dubbo.common.logger.LoggerFactory;
import com.google.common.collect.Lists;
import com.raltafen.dba.filter.FilterExample;
import com.raltafen.dispatch.app.dal.mapper.RoleMapper;
import com.raltafen.dispatch.app.dal.mapper.RolePermissionMapper;
import com.raltafen.dispatch.app.dal.mapper.UserRoleMapper;
import com.raltafen.dispatch.app.entity.BaseResponse;
import com.raltafen.dispatch.app.entity.BaseResponse.BaseResponseBuilder;
import com.raltafen.dispatch.app.entity.Permission;
import com.raltafen.dispatch.app.entity.Role;
import com.raltafen.dispatch.app.entity.RolePermission;
import com.raltafen.dispatch.app.entity.User;
import com.raltafen.dispatch.app.entity.UserRole;
import com.raltafen.dispatch.app.services.permission.PermissionService;
import com.raltafen.dispatch.app.services.role.RoleService;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
@Transactional
public class RoleServiceImpl implements RoleService {

    private static final Logger logger = LoggerFactory.getLogger(RoleServiceImpl.class);

    @Resource
    UserRoleMapper userRoleMapper;

    @Resource
    RoleMapper roleMapper;

    @Resource
    RolePermissionMapper rolePermissionMapper;

    @Resource
    PermissionService permissionService;

    @Override
    public List<Role> getRoleListByUser(User user) {
        // Assert.notNull throws IllegalArgumentException for a null user before any query runs.
        Assert.notNull(user, "用户信息不存在，无法查询权限");

        List<Role> list = Lists.newArrayList();
        FilterExample userRoleExample = new FilterExample();
        FilterExample.Criteria userRoleCriteria = userRoleExample.createCriteria();
        userRoleCriteria.andFieldEqualTo("U_ID", user.getId());
        // Each user-role row is resolved by primary key, one query per row, and rows pointing at a
        // missing role are skipped.
        List<UserRole> userRoles = userRoleMapper.selectByExample(userRoleExample);

        if (!CollectionUtils.isEmpty(userRoles)) {
            for (UserRole userRole : userRoles) {
                Role role = roleMapper.selectByPrimaryKey(userRole.getrId());

                if (role != null) {
                    list.add(role);
                }
            }
        }
        return list;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public BaseResponse addRole(Role role) {
        Assert.notNull(role, "权限信息非法");
        logger.info("add role info " + role);

        FilterExample example = new FilterExample();
        // The duplicate check is an exact ROLENAME match against all roles, including type 0.
        example.createCriteria().andFieldEqualTo("ROLENAME", role.getRolename());

        List<Role> roleList = roleMapper.selectByExample(example);
        if (!CollectionUtils.isEmpty(roleList)) {
            return BaseResponseBuilder.buildFailed("角色名重复");
        } else {
            role.setCreateTime(new Date());
            // New roles are always type 1, so they never become the type 0 role that sees every
            // permission.
            role.setRoleType(1);
            int res = roleMapper.insert(role);
            if (res != 1) {
                return BaseResponseBuilder.buildFailed("添加角色失败");
            }
        }

        // Links are written with role.getId(), so the id must be set on the role after the insert
        // for the links to point at the new row.
        List<Permission> permissionList = role.getPermissionList();
        // A null or empty permission list adds no links and still succeeds.
        if (!addRolePermissions(role, permissionList)) {
            return BaseResponseBuilder.buildFailed("添加角色失败");
        }
        return BaseResponseBuilder.buildSuccess("添加角色成功");
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean deleteRole(long roleId) {
        Role role = roleMapper.selectByPrimaryKey(roleId);
        logger.info("delete ROLE " + role);
        // Permission links are removed only when exactly one role row was deleted. A missing role
        // and the super-admin role (type 0, or no type, as updateRole refuses them) return false.
        if (role != null && role.getRoleType() != null && role.getRoleType() != 0 && roleMapper.deleteByPrimaryKey(roleId) == 1) {
            // All links of the deleted role are removed in the same transaction, so an exception
            // here also rolls back the role deletion.
            FilterExample example = new FilterExample();
            example.createCriteria()
                    .andFieldEqualTo("R_ID", roleId);
            rolePermissionMapper.deleteByExample(example);
            return true;
        }
        return false;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public BaseResponse updateRole(Role role) {
        Assert.notNull(role, "权限信息非法");
        Role oldRole = roleMapper.selectByPrimaryKey(role.getId());
        BaseResponse baseResponse = checkNewRole(role, oldRole);
        if (!baseResponse.isStatus()) {
            return baseResponse;
        }

        List<Permission> oldPermissionList = permissionService.getPermissionListByRole(role.getId());
        List<Permission> newPermissionList = role.getPermissionList();

        // Type and creation time come from the stored row, so this update cannot change a role's
        // type or reset its creation time.
        role.setRoleType(oldRole.getRoleType());
        role.setCreateTime(oldRole.getCreateTime());
        roleMapper.updateByPrimaryKey(role);

        // An empty new list removes all links, and an empty old list just inserts the new ones.
        // Otherwise links are rewritten only if the sizes differ or some new id is not among the
        // old ones. Example: old [1, 2] and new [2, 1] leave the rows untouched, but new [2, 3]
        // deletes all links and reinserts.
        if (!CollectionUtils.isEmpty(newPermissionList)) {
            if (!CollectionUtils.isEmpty(oldPermissionList)) {
                List<Long> oldPermissionIds = oldPermissionList.stream().map(Permission::getId).collect(Collectors.toList());
                List<Long> newPermissionIds = newPermissionList.stream().map(Permission::getId).collect(Collectors.toList());
                if (oldPermissionIds.size() != newPermissionIds.size() || !oldPermissionIds.containsAll(newPermissionIds)) {
                    FilterExample example = new FilterExample();
                    example.createCriteria()
                            .andFieldEqualTo("R_ID", role.getId());
                    rolePermissionMapper.deleteByExample(example);
                    addRolePermissions(role, newPermissionList);
                }
            } else {
                addRolePermissions(role, newPermissionList);
            }
        } else {
            FilterExample example = new FilterExample();
            example.createCriteria()
                    .andFieldEqualTo("R_ID", role.getId());
            rolePermissionMapper.deleteByExample(example);
        }

        return BaseResponseBuilder.buildSuccess("更改角色信息成功");
    }

    /**
     * Fails when the stored role is missing, is type 0 or has no type, or when another role
     * already has the requested name.
     */
    private BaseResponse checkNewRole(Role role, Role oldRole) {

        if (oldRole == null) {
            return BaseResponseBuilder.buildFailed("更改角色信息失败,角色信息不存在");
        }
        if (null == oldRole.getRoleType() || oldRole.getRoleType() == 0) {
            return BaseResponseBuilder.buildFailed("更改角色信息失败,超管角色不允许修改");
        }
        if (!oldRole.equals(role.getRolename())) {
            // The query excludes this role's own id, so keeping the current name passes; a null or
            // empty name is matched as the empty string.
            FilterExample filterExample = new FilterExample();
            filterExample.createCriteria()
                    .andFieldNotEqualTo("ID", role.getId())
                    .andFieldEqualTo("ROLENAME", StringUtils.isEmpty(role.getRolename()) ? "" : role.getRolename());
            List<Role> roles = roleMapper.selectByExample(filterExample);
            if (roles.size() > 0) {
                return BaseResponseBuilder.buildFailed("更改角色信息失败,角色名已存在");
            }
        }
        return BaseResponseBuilder.buildSuccess("效验通过");
    }

    @Override
    public List<Role> getRoleList(String roleName) {
        FilterExample example = new FilterExample();
        FilterExample.Criteria criteria = example.createCriteria();
        // A null or empty name lists every type 1 role; otherwise a substring match is used, so
        // "ad" becomes "%ad%".
        if (roleName != null && roleName.length() != 0) {
            criteria.andFieldLike("ROLENAME", "%" + roleName + "%");
        }
        // Type 0 roles never appear in this list.
        criteria.andFieldEqualTo("ROLE_TYPE", 1);
        return roleMapper.selectByExample(example);
    }

    /**
     * Inserts one role-permission row per permission, each stamped with the current time. It stops
     * and returns false at the first insert that does not affect exactly one row, and earlier rows
     * stay inserted. A null or empty list returns true.
     */
    private boolean addRolePermissions(Role role, List<Permission> permissionList) {
        if (!CollectionUtils.isEmpty(permissionList)) {
            for (Permission permission : permissionList) {
                RolePermission rolePermission = new RolePermission();
                rolePermission.setrId(role.getId());
                rolePermission.setpId(permission.getId());
                rolePermission.setUpdateTime(new Date());

                if (rolePermissionMapper.insert(rolePermission) != 1) {
                    return false;
                }
            }
        }
        return true;
    }
}
