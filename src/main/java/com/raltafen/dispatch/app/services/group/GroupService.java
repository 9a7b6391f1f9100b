package com.raltafen.dispatch.app.services.group;

import com.raltafen.dispatch.app.entity.BaseResponse;
import com.raltafen.vehicle.info.model.po.GroupPO;

import java.util.List;

public interface GroupService {


    /**
     * 根据用户查询所属的分组
     * 
     * @param userId
     * @param domainId
     */
    List<GroupPO> findUserGroup(Long userId, Long domainId);

    /**
     * add
     * 
     * @param groupPO
     */
    BaseResponse insert(GroupPO groupPO);

    /**
     * update
     * 
     * @param groupPO
     */
    BaseResponse updateGroup(GroupPO groupPO);

    /**
     * 删除分组
     * 
     * @param groupId
     */
    BaseResponse deleteGroup(Long groupId);

}
