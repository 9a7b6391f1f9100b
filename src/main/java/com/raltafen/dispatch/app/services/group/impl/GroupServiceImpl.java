/*
 * Manages vehicle groups by pairing a remote vehicle-info service, which stores the groups, with a
 * local user-to-group table that records which user a group belongs to. A lookup narrows the
 * remote group query to the group ids linked to a user. Creation validates the name, adds the
 * group remotely and then links it to the logged-in user. Deletion removes the group remotely and
 * then drops its links. Insert and update share the same two checks, run in order: a blank-name
 * check and then a duplicate-name check within the group's domain.
 */
package com.raltafen.dispatch.app.services.group.impl;

import com.alibaba.dubbo.config.annotation.Reference;
import com.google.common.collect.Lists;
import com.raltafen.dba.filter.FilterExample;
import com.raltafen.dispatch.app.config.shiro.token.Identity;
import com.raltafen.dispatch.app.dal.mapper.UserGroupPOMapper;
import com.raltafen.dispatch.app.entity.BaseResponse;
import com.raltafen.dispatch.app.entity.User;
import com.raltafen.dispatch.app.entity.UserGroupPO;
import com.raltafen.dispatch.app.services.group.GroupService;
import com.raltafen.vehicle.info.api.VehicleInfoApi;
import com.raltafen.vehicle.info.model.po.GroupPO;
import com.raltafen.vehicle.info.model.vo.GroupVO;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.SecurityUtils;
import org.springframework.stereotype.Component;

@Component
public class GroupServiceImpl implements GroupService {

    @Resource
    UserGroupPOMapper userGroupPOMapper;

    @Reference(version = "${vehicle.service.version}")
    VehicleInfoApi vehicleInfoApi;

    @Override
    public List<GroupPO> findUserGroup(Long userId, Long domainId) {

        // 未传userId时取当前登录的非超级管理员用户
        if (userId == null) {
            // The principal is read as an Identity first, and it is cast to User only when its
            // type is 0. A super admin leaves userId null, so the query below is not narrowed to
            // any user's groups.
            Identity identity = (Identity) SecurityUtils.getSubject().getPrincipal();
            if (identity != null && identity.getType() == 0) {
                User user = (User)SecurityUtils.getSubject().getPrincipal();
                if (!user.getSuperAdmin())
                    userId = user.getId();
            }
        }

        GroupVO groupVO = new GroupVO();
        if (null != domainId)
            groupVO.setDomainIds(Lists.newArrayList(domainId));

        // With no userId the only possible filter is the domain, if one was passed.
        if (userId == null) {
            // 查询全部分组
        } else {
            FilterExample example =new FilterExample();
            example.createCriteria().andFieldEqualTo("USER_ID", userId);
            // Collects the ids of every group linked to the user in the local table.
            List<Long> list =  userGroupPOMapper.selectByExample(example).stream().map(UserGroupPO::getGroupId).collect(Collectors.toList());
            // 经过筛选查询
            groupVO.setIds(list);
        }
        return vehicleInfoApi.findGroupList(groupVO);
    }

    /**
     * 添加分组
     * @param groupPO
     */
    @Override
    public BaseResponse insert(GroupPO groupPO) {

        // The create time is set before validation, so the caller's object is changed even when
        // the call fails.
        groupPO.setCreateTime(new Date());

        if (checkEmptyGroupName(groupPO.getName())) {
            return BaseResponse.BaseResponseBuilder.buildFailed("组名称无效");
        }

        if (hasDuplicateGroupName(groupPO)) {
            return BaseResponse.BaseResponseBuilder.buildFailed("组名称重复");
        }

        // Only the remote result's id decides success; the local link is written after the group
        // exists remotely.
        GroupPO group =vehicleInfoApi.addVehicleGroup(groupPO);

        if (group.getId() != null) {
            // Here the principal is cast straight to User, with no type check as in findUserGroup.
            User user =(User) SecurityUtils.getSubject().getPrincipal();
            UserGroupPO userGroupPO = new UserGroupPO();
            userGroupPO.setGroupId(group.getId());
            userGroupPO.setUserId(user.getId());
            userGroupPO.setUpdateTime(new Date());
            userGroupPOMapper.insert(userGroupPO);
            return BaseResponse.BaseResponseBuilder.buildSuccess("添加成功");
        }
        return BaseResponse.BaseResponseBuilder.buildFailed("添加失败");
    }

    /**
     * 更新分组信息
     * @param groupPO
     */
    @Override
    public BaseResponse updateGroup(GroupPO groupPO) {
        if (checkEmptyGroupName(groupPO.getName())) {
            return BaseResponse.BaseResponseBuilder.buildFailed("组名称无效");
        }

        if (hasDuplicateGroupName(groupPO)) {
            return BaseResponse.BaseResponseBuilder.buildFailed("组名称重复");
        }

        // Update success depends only on the boolean the remote service returns.
        boolean ret = vehicleInfoApi.updateGroup(groupPO);
        if (ret) {
            return BaseResponse.BaseResponseBuilder.buildSuccess("修改成功");
        }
        return BaseResponse.BaseResponseBuilder.buildFailed("修改失败");
    }

    @Override
    public BaseResponse deleteGroup(Long groupId) {
        if (groupId == null) {
            return BaseResponse.BaseResponseBuilder.buildFailed("请选择要要删除的分组");
        }
        GroupVO groupVO = new GroupVO();
        groupVO.setIds(Lists.newArrayList(groupId));
        // The remote delete's result is not checked: once groupId is non-null the method reports
        // success after removing the local links.
        vehicleInfoApi.deleteGroup(groupVO);
        FilterExample userGroupExample = new FilterExample();
        userGroupExample.createCriteria().andFieldEqualTo("GROUP_ID", groupId);
        userGroupPOMapper.deleteByExample(userGroupExample);
        return BaseResponse.BaseResponseBuilder.buildSuccess("删除成功");
    }

    /**
     * Treats null and whitespace-only names alike, e.g. "  " trims to "" and returns true; null
     * stays null and also returns true.
     */
    private boolean checkEmptyGroupName(String paramName) {
        String groupName = null == paramName ? paramName : paramName.trim();
        return StringUtils.isEmpty(groupName);
    }

    private boolean hasDuplicateGroupName( GroupPO groupPO) {
        // The duplicate check runs only when a domain is set; without one it always returns false.
        if (groupPO.getDomainId() != null) {
            String paramName = groupPO.getName();
            Long paramId = groupPO.getId();
            GroupVO groupVO = new GroupVO();
            groupVO.setDomainIds(Lists.newArrayList(groupPO.getDomainId()));
            return vehicleInfoApi.findGroupList(groupVO).stream().anyMatch(s -> {
                String groupName = s.getName();
                Long groupId = s.getId();
                // A clash is a same-named group with a different id, compared exactly without
                // trimming. On insert paramId is null, so any group in the domain with that name
                // counts; on update the group's own record is skipped because its id matches.
                if (groupName.equals(paramName) && !groupId.equals(paramId)) {
                    return true;
                } else {
                    return false;
                }
            });
        }
        return false;
    }
}
