package com.raltafen.dispatch.app.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.validation.constraints.NotBlank;

/**
 * A role (table ROLE). roleType 0 is the super-admin role, which holds every permission and
 * cannot be changed; roles added through the API are type 1. permissionList is not a column.
 */
public class Role implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Validation group of /role/add: only the role name is required.
     */
    public interface groupAddRole {
    }

    //主键
    private Long id;

    //角色名称
    @NotBlank(message = "角色名称不能为空", groups = groupAddRole.class)
    private String rolename;

    //角色编码(Shiro角色名)
    private String rolecode;

    //角色类型:0超级管理员,1普通角色
    private Integer roleType;

    //创建时间
    private Date createTime;

    //角色拥有的权限(非数据库字段)
    private List<Permission> permissionList;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getRolecode() {
        return rolecode;
    }

    public void setRolecode(String rolecode) {
        this.rolecode = rolecode;
    }

    public Integer getRoleType() {
        return roleType;
    }

    public void setRoleType(Integer roleType) {
        this.roleType = roleType;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public List<Permission> getPermissionList() {
        return permissionList;
    }

    public void setPermissionList(List<Permission> permissionList) {
        this.permissionList = permissionList;
    }

    @Override
    public String toString() {
        return "Role{" +
                "id=" + id +
                ", rolename='" + rolename + '\'' +
                ", rolecode='" + rolecode + '\'' +
                ", roleType=" + roleType +
                ", createTime=" + createTime +
                '}';
    }
}
