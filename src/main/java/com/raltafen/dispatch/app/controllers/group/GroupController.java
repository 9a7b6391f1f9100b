/*
 * Exposes group listing, creation, update and deletion under /group; each handler passes its
 * request data straight to GroupService and returns that service's result unchanged.
 */
package com.raltafen.dispatch.app.controllers.group;

import com.raltafen.dispatch.app.entity.BaseResponse;
import com.raltafen.dispatch.app.services.group.GroupService;
import com.raltafen.vehicle.info.model.po.GroupPO;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 群组控制器类
 */
@RestController
@RequestMapping("/group")
public class GroupController{

    @Resource
    GroupService groupService;

    /**
     * 查询群组列表
     * @param userId 用户id
     * @param domainId 域id
     * @return 群组列表
     */
    @RequestMapping("/findGroupList")
    public List<GroupPO> findGroupList(Long userId, Long domainId){
        // userId and domainId have no binding annotation, so Spring reads them from request
        // parameters with the same names and leaves either one null when it is absent.
        return groupService.findUserGroup(userId, domainId);
    }

    /**
     * 新增群组信息
     * @param groupPO 群组信息
     * @return 基础返回
     */
    @RequestMapping("/add")
    public BaseResponse insertGroup(@RequestBody GroupPO groupPO){
        // The group arrives as a JSON request body; no HTTP method is set on these mappings, so
        // this path and the other group paths answer any method.
        return groupService.insert(groupPO);
    }

    /**
     * 更新群组信息
     * @param groupPO 群组信息
     * @return 基础返回
     */
    @RequestMapping("/update")
    public BaseResponse updateGroup(@RequestBody GroupPO groupPO){
        return groupService.updateGroup(groupPO);
    }

    /**
     * 通过id删除群组信息
     * @param groupId 群组id
     * @return 基础返回
     */
    @RequestMapping("/delete")
    public BaseResponse deleteGroup(Long groupId){
        return groupService.deleteGroup(groupId);
    }
}
