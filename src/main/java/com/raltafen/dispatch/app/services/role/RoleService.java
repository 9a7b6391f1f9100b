/*
 * Defines role operations: finding a user's roles, adding, deleting and updating a role, and
 * listing roles by name.
 */
package com.raltafen.dispatch.app.services.role;

import com.raltafen.dispatch.app.entity.BaseResponse;
import com.raltafen.dispatch.app.entity.Role;
import com.raltafen.dispatch.app.entity.User;

import java.util.List;

/**
 * 角色相关的逻辑
 */
public interface RoleService {


    public List<Role> getRoleListByUser(User user);

    public BaseResponse addRole(Role role);

    public boolean deleteRole(long roleId);

    public BaseResponse updateRole(Role role);

    public List<Role> getRoleList(String roleName);

}
