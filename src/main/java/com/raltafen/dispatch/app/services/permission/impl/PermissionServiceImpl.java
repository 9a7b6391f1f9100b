/*
 * Works out which permissions a user or a role holds, attaches each permission's menu objects and
 * sorts the result by menu priority. A user's permissions are the permissions of each role
 * returned by the role service, with duplicates removed. A role of type 0 gets every permission.
 * Any other role gets only the permissions linked to it through role-permission rows. The
 * comparator reads the menus attached just before sorting, so attaching must come first.
 */
package com.raltafen.dispatch.app.services.permission.impl;

import com.google.common.collect.Lists;
import com.raltafen.dba.filter.FilterExample;
import com.raltafen.dispatch.app.dal.mapper.MenuFirstPOMapper;
import com.raltafen.dispatch.app.dal.mapper.MenuSecondPOMapper;
import com.raltafen.dispatch.app.dal.mapper.PermissionMapper;
import com.raltafen.dispatch.app.dal.mapper.RoleMapper;
import com.raltafen.dispatch.app.dal.mapper.RolePermissionMapper;
import com.raltafen.dispatch.app.entity.MenuFirstPO;
import com.raltafen.dispatch.app.entity.MenuSecondPO;
import com.raltafen.dispatch.app.entity.Permission;
import com.raltafen.dispatch.app.entity.Role;
import com.raltafen.dispatch.app.entity.RolePermission;
import com.raltafen.dispatch.app.entity.User;
import com.raltafen.dispatch.app.services.permission.PermissionService;
import com.raltafen.dispatch.app.services.role.RoleService;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class PermissionServiceImpl implements PermissionService {

    @Resource
    RoleService roleService;
    @Resource
    RolePermissionMapper rolePermissionMapper;
    @Resource
    PermissionMapper permissionMapper;
    @Resource
    RoleMapper roleMapper;
    @Resource
    MenuFirstPOMapper menuFirstPOMapper;
    @Resource
    MenuSecondPOMapper menuSecondPOMapper;

    /**
     * 获取用户权限
     */
    @Override
    public List<Permission> getUserPermissionList(User user) {
        // With no user passed, the principal of the current Shiro subject is used, and that
        // principal is cast to User.
        if (user == null) {
            Subject subject = SecurityUtils.getSubject();
            user = (User) subject.getPrincipal();
        }

        List<Permission> list = Lists.newArrayList();
        List<Role> roles = roleService.getRoleListByUser(user);
        // A user with no roles gets an empty mutable list.
        if (CollectionUtils.isEmpty(roles)) {
            return list;
        }
        for (Role role : roles) {
            list.addAll(getPermissionListByRole(role.getId()));
        }
        // A permission shared by several roles is added once per role, so duplicates are dropped
        // here using Permission equality. The result keeps the first role's sorted permissions,
        // followed by new ones from later roles.
        return list.stream().distinct().collect(Collectors.toList());
    }

    /**
     * 获取权限列表
     */
    @Override
    public List<Permission> getPermissionListByRole(Long roleId) {
        // A null id returns an immutable empty list, unlike the mutable lists returned on the
        // other paths.
        if (null == roleId) {
            return Collections.emptyList();
        }
        Role role = roleMapper.selectByPrimaryKey(roleId);

        List<Permission> list = Lists.newArrayList();
        // Type 0 sees every permission, and any other type is limited to its linked permission
        // ids.
        if (role.getRoleType() != 0) {
            FilterExample example = new FilterExample();
            FilterExample.Criteria criteria = example.createCriteria();
            criteria.andFieldEqualTo("R_ID", roleId);
            // The ids go into a set, so a permission linked twice is queried only once.
            Set<Long> permissions = rolePermissionMapper
                    .selectByExample(example).stream()
                    .map(RolePermission::getpId).collect(Collectors.toSet());
            // With no links the IN query is skipped and the empty list is kept.
            if (!CollectionUtils.isEmpty(permissions)) {
                FilterExample pExample = new FilterExample();
                pExample.createCriteria().andFieldIn("ID", Lists.newArrayList(permissions));
                list = permissionMapper.selectByExample(pExample);
            }
        } else {
            list = permissionMapper.selectByExample(new FilterExample());
        }
        // Every first and second menu is loaded into a map keyed by id; a duplicate id would make
        // toMap throw IllegalStateException.
        Map<Long, MenuFirstPO> menuFirstMap = menuFirstPOMapper.selectByExample(new FilterExample()).stream().collect(
                Collectors.toMap(MenuFirstPO::getId, Function.identity()));

        Map<Long, MenuSecondPO> menuSecondMap = menuSecondPOMapper.selectByExample(new FilterExample()).stream().collect(
                Collectors.toMap(MenuSecondPO::getId, Function.identity()));

        // A permission whose menu id matches no row gets a null menu object, and the comparator
        // later reads the priorities of these menus.
        list.forEach(permission -> {
            permission.setMenuFirstPO(menuFirstMap.get(permission.getFirstMenuId()));
            permission.setMenuSecondPO(menuSecondMap.get(permission.getSecondMenuId()));
        });
        list.sort(new PermissionComparator());
        return list;
    }

    /**
     * Orders permissions by first-menu priority. Within one first menu, entries without a second
     * menu come first, then second menus by priority, and under the same menu type 0 comes first.
     * Example: types 0 and 2 give 0 - 1 = -1, so the type 0 permission sorts ahead.
     */
    class PermissionComparator implements Comparator<Permission> {

        @Override
        public int compare(Permission o1, Permission o2) {
            if (o1.getFirstMenuId().equals(o2.getFirstMenuId())) {
                if (o1.getSecondMenuId() == null && o2.getSecondMenuId() == null) {
                    // A permission of type 0 is placed before its peers under the same menu.
                    return (o1.getPermissionType() == 0 ? 0 : 1) - (o2.getPermissionType() == 0 ? 0 : 1);
                } else if (o1.getSecondMenuId() != null && o2.getSecondMenuId() != null) {
                    if (o1.getSecondMenuId().equals(o2.getSecondMenuId())) {
                        return (o1.getPermissionType() == 0 ? 0 : 1) - (o2.getPermissionType() == 0 ? 0 : 1);
                    }
                    return o1.getMenuSecondPO().getPriority() - o2.getMenuSecondPO().getPriority();
                } else {
                    // Exactly one side lacks a second menu here, and that side sorts first.
                    return o1.getSecondMenuId() == null ? -1 : 1;
                }
            }
            // Different first menus are ordered by their attached priority, lower first.
            return o1.getMenuFirstPO().getPriority() - o2.getMenuFirstPO().getPriority();
        }
    }
}
