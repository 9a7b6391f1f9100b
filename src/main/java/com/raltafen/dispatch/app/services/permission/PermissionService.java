/*
 * Declares permission lookups, either for a user or for a single role identified by its id.
 */
package com.raltafen.dispatch.app.services.permission;

import com.raltafen.dispatch.app.entity.Permission;
import com.raltafen.dispatch.app.entity.User;

import java.util.List;

public interface PermissionService {


    public List<Permission> getUserPermissionList(User user);

    public List<Permission> getPermissionListByRole(Long roleId);
}
