package com.raltafen.dispatch.app.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * A permission (table PERMISSION), tied to a first menu and optionally to a second menu.
 * menuFirstPO and menuSecondPO are not columns; the service attaches them for sorting and
 * display.
 */
public class Permission implements Serializable {

    private static final long serialVersionUID = 1L;

    //主键
    private Long id;

    //权限编码
    private String permissionCode;

    //权限类型:0菜单,其他为菜单下的操作
    private Integer permissionType;

    //所属一级菜单id(不能为空)
    private Long firstMenuId;

    //所属二级菜单id(可为空)
    private Long secondMenuId;

    //一级菜单(非数据库字段)
    private MenuFirstPO menuFirstPO;

    //二级菜单(非数据库字段)
    private MenuSecondPO menuSecondPO;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPermissionCode() {
        return permissionCode;
    }

    public void setPermissionCode(String permissionCode) {
        this.permissionCode = permissionCode;
    }

    public Integer getPermissionType() {
        return permissionType;
    }

    public void setPermissionType(Integer permissionType) {
        this.permissionType = permissionType;
    }

    public Long getFirstMenuId() {
        return firstMenuId;
    }

    public void setFirstMenuId(Long firstMenuId) {
        this.firstMenuId = firstMenuId;
    }

    public Long getSecondMenuId() {
        return secondMenuId;
    }

    public void setSecondMenuId(Long secondMenuId) {
        this.secondMenuId = secondMenuId;
    }

    public MenuFirstPO getMenuFirstPO() {
        return menuFirstPO;
    }

    public void setMenuFirstPO(MenuFirstPO menuFirstPO) {
        this.menuFirstPO = menuFirstPO;
    }

    public MenuSecondPO getMenuSecondPO() {
        return menuSecondPO;
    }

    public void setMenuSecondPO(MenuSecondPO menuSecondPO) {
        this.menuSecondPO = menuSecondPO;
    }

    /**
     * Equal when the ids are equal, so that the same permission granted by several roles is
     * counted once. The menus are left out, because they are attached anew on every read.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Permission that = (Permission) o;
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        return "Permission{" +
                "id=" + id +
                ", permissionCode='" + permissionCode + '\'' +
                ", permissionType=" + permissionType +
                ", firstMenuId=" + firstMenuId +
                ", secondMenuId=" + secondMenuId +
                '}';
    }
}
