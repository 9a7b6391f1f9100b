package com.raltafen.dispatch.app.entity;

import com.raltafen.dispatch.app.config.shiro.token.Identity;
import com.raltafen.map.info.model.custom.DomainExt;
import com.raltafen.vehicle.info.model.po.GroupPO;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.validation.constraints.NotBlank;

/**
 * A user of the web console (table USER), and the principal UserRealm stores (type 0).
 * The principal keeps the password hash, which the password resets compare against.
 * Only username and password are constrained, in the Default group, so that a login request
 * validates; the other request bodies that carry a User are not validated.
 * type, roleList, domainList and groupList are not columns.
 */
public class User implements Identity, Serializable {

    private static final long serialVersionUID = 1L;

    //主键
    private Long id;

    //用户名
    @NotBlank(message = "用户名不能为空")
    private String username;

    //密码(MD5加盐后的十六进制串)
    @NotBlank(message = "密码不能为空")
    private String password;

    //昵称
    private String nickname;

    //联系方式
    private String phoneNo;

    //是否启用
    private Boolean open;

    //是否超级管理员
    private Boolean superAdmin;

    //注册时间
    private Date registerTime;

    //身份类型,用户为0(非数据库字段)
    private int type;

    //拥有的角色(非数据库字段)
    private List<Role> roleList;

    //可管辖的区域(非数据库字段)
    private List<DomainExt> domainList;

    //可管辖的分组(非数据库字段)
    private List<GroupPO> groupList;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public Boolean getOpen() {
        return open;
    }

    public void setOpen(Boolean open) {
        this.open = open;
    }

    public Boolean getSuperAdmin() {
        return superAdmin;
    }

    public void setSuperAdmin(Boolean superAdmin) {
        this.superAdmin = superAdmin;
    }

    public Date getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(Date registerTime) {
        this.registerTime = registerTime;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    public List<Role> getRoleList() {
        return roleList;
    }

    public void setRoleList(List<Role> roleList) {
        this.roleList = roleList;
    }

    public List<DomainExt> getDomainList() {
        return domainList;
    }

    public void setDomainList(List<DomainExt> domainList) {
        this.domainList = domainList;
    }

    public List<GroupPO> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<GroupPO> groupList) {
        this.groupList = groupList;
    }

    @Override
    public String toString() {
        // The password is left out, because users are logged with this.
        return "User{" +
                "id=" + id +
                ", username='" + username + '\'' +
                ", nickname='" + nickname + '\'' +
                ", phoneNo='" + phoneNo + '\'' +
                ", open=" + open +
                ", superAdmin=" + superAdmin +
                ", registerTime=" + registerTime +
                ", type=" + type +
                '}';
    }
}
