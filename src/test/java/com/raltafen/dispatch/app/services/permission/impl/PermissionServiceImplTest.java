/*
 * Inserts a role, menus and permissions directly through the mappers and checks the order in which
 * getPermissionListByRole returns that role's permissions. Each helper inserts one row and returns
 * the id that insert leaves on the entity. The permission helper also links the new permission to
 * the role and returns its code, so the expected order reads as letters.
 */
package com.raltafen.dispatch.app.services.permission.impl;

import com.raltafen.dispatch.app.WebTestBase;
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

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class PermissionServiceImplTest extends WebTestBase {

    @Resource
    PermissionServiceImpl permissionService;
    @Resource
    MenuFirstPOMapper menuFirstPOMapper;
    @Resource
    MenuSecondPOMapper menuSecondPOMapper;
    @Resource
    PermissionMapper permissionMapper;
    @Resource
    RoleMapper roleMapper;
    @Resource
    RolePermissionMapper rolePermissionMapper;

    /**
     * The code carries the priority so the two first menus stay distinct rows.
     */
    private Long firstMenu(int priority) {
        MenuFirstPO menu = new MenuFirstPO();
        menu.setCode("permission-order-" + priority);
        menu.setPriority(priority);
        menuFirstPOMapper.insert(menu);
        return menu.getId();
    }

    private Long secondMenu(Long firstMenuId, int priority) {
        MenuSecondPO menu = new MenuSecondPO();
        menu.setFirstMenuId(firstMenuId);
        menu.setPriority(priority);
        menuSecondPOMapper.insert(menu);
        return menu.getId();
    }

    private String permission(Long roleId, String code, int type, Long firstMenuId, Long secondMenuId) {
        Permission permission = new Permission();
        permission.setPermissionCode(code);
        permission.setPermissionType(type);
        permission.setFirstMenuId(firstMenuId);
        permission.setSecondMenuId(secondMenuId);
        permissionMapper.insert(permission);
        RolePermission link = new RolePermission();
        link.setrId(roleId);
        link.setpId(permission.getId());
        rolePermissionMapper.insert(link);
        return code;
    }

    /** First menus by priority; in one menu the menu's own entry first, then second menus by priority, type 0 first. */
    @Test
    void permissionsAreOrderedByMenu() {
        Role role = new Role();
        role.setRolename("permission-order-role");
        role.setRoleType(1);
        roleMapper.insert(role);
        // The first menus are inserted in reverse priority order, and so are the second menus
        // below, so insertion order alone cannot produce the expected result.
        Long later = firstMenu(1001);
        Long earlier = firstMenu(1000);
        Long second2 = secondMenu(later, 2);
        Long second1 = secondMenu(later, 1);
        // a to e are inserted in the reverse of the expected order for the same reason.
        String a = permission(role.getId(), "a", 1, later, second2);
        String b = permission(role.getId(), "b", 1, later, second1);
        String c = permission(role.getId(), "c", 0, later, second1);
        String d = permission(role.getId(), "d", 0, later, null);
        String e = permission(role.getId(), "e", 0, earlier, null);

        List<String> order = permissionService.getPermissionListByRole(role.getId()).stream()
                .map(Permission::getPermissionCode).collect(Collectors.toList());
        // Traced: e is alone under the priority 1000 menu, so it comes first. Under the 1001 menu,
        // d has no second menu and leads. The priority 1 second menu comes next, with c (type 0)
        // before b (type 1). Last comes a under priority 2.
        assertEquals(List.of(e, d, c, b, a), order);
    }
}
