/*
 * Manages domains held by the remote map service while keeping this application's user-domain
 * links in step. Listing narrows the query to the domains linked to the current user, or to a
 * robot token's single domain, unless the user is a super admin. Insert and update both go through
 * checkDomainName first, and insert then links the new domain to the logged-in user. Delete
 * refuses while vehicles or maps remain bound. Once the remote delete succeeds, it removes the
 * domain's user links, its groups' order-chain templates and user links, and then the groups
 * themselves.
 */
package com.raltafen.dispatch.app.services.domain.impl;

import com.alibaba.dubbo.config.annotation.Reference;
import com.google.common.collect.Lists;
import com.raltafen.dba.filter.FilterExample;
import com.raltafen.dba.paginator.Page;
import com.raltafen.dispatch.app.config.shiro.token.Identity;
import com.raltafen.dispatch.app.config.shiro.token.RobToken;
import com.raltafen.dispatch.app.dal.mapper.UserDomainMapper;
import com.raltafen.dispatch.app.dal.mapper.UserGroupPOMapper;
import com.raltafen.dispatch.app.entity.BaseResponse;
import com.raltafen.dispatch.app.entity.User;
import com.raltafen.dispatch.app.entity.UserDomain;
import com.raltafen.dispatch.app.services.domain.DomainService;
import com.raltafen.dispatch.app.services.vehicle.info.VehicleInfoService;
import com.raltafen.map.info.api.MapInfoApi;
import com.raltafen.map.info.model.Domain;
import com.raltafen.map.info.model.custom.DomainExt;
import com.raltafen.map.info.param.QueryDomainParam;
import com.raltafen.vehicle.info.api.OrderInfoApi;
import com.raltafen.vehicle.info.api.VehicleInfoApi;
import com.raltafen.vehicle.info.model.po.GroupPO;
import com.raltafen.vehicle.info.model.po.VehiclePOExt;
import com.raltafen.vehicle.info.model.vo.GroupVO;
import com.raltafen.vehicle.info.model.vo.OrderChainTemplateGroupVO;
import com.raltafen.vehicle.info.model.vo.OrderChainTemplateNameVO;
import com.raltafen.vehicle.info.model.vo.VehicleVO;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class DomainServiceImpl implements DomainService {

    /**
     * Remote services are Dubbo references whose versions come from configuration properties.
     */
    @Reference(version = "${map.service.version}")
    MapInfoApi mapInfoApi;

    @Resource
    VehicleInfoService vehicleInfoService;

    @Resource
    UserDomainMapper userDomainMapper;

    @Reference(version = "${vehicle.service.version}")
    VehicleInfoApi vehicleInfoApi;

    @Reference(version = "${order.service.version}")
    OrderInfoApi orderInfoApi;

    @Resource
    UserGroupPOMapper userGroupPOMapper;

    @Override
    public Page<DomainExt> getDomainList(User user) {
        QueryDomainParam queryDomainParam = new QueryDomainParam();
        // With no user given, the Shiro principal decides the scope: type 0 is itself the User,
        // type 1 is a RobToken whose domain id becomes the only filter, and any other type leaves
        // the query without a domain filter.
        if (user == null) {
            Subject subject = SecurityUtils.getSubject();
            // The principal must implement Identity, or the cast throws ClassCastException.
            Identity identity = (Identity) subject.getPrincipal();

            if (identity.getType() == 0) {
                user = (User) SecurityUtils.getSubject().getPrincipal();
            } else if (identity.getType() == 1) {
                RobToken robToken = (RobToken) SecurityUtils.getSubject().getPrincipal();
                queryDomainParam.setDomainIds(Lists.newArrayList(robToken.getDomainId()));
            }
        }
        Page<DomainExt> page = null;
        // A type-1 caller reaches the else branch because user stays null, so its query keeps the
        // robot's domain filter.
        if (user != null && !user.getSuperAdmin()) {
            FilterExample example = new FilterExample();
            example.createCriteria().andFieldEqualTo("USER_ID", user.getId());
            List<UserDomain> userDomains = userDomainMapper.selectByExample(example);
            if (!CollectionUtils.isEmpty(userDomains)) {
                List<Long> domainIds = userDomains.stream().map(UserDomain::getDomainId).collect(Collectors.toList());
                //find domain by domain ids;
                queryDomainParam.setDomainIds(domainIds);
                page = mapInfoApi.getDomainExtList(queryDomainParam,null);
            } else {
                // A user with no linked domains gets an empty page of total 0 without calling the
                // map service.
                page = new Page(0L,Lists.newArrayList());
            }
        } else {
            page = mapInfoApi.getDomainExtList(queryDomainParam,null);
        }
        return page;
    }


    @Override
    public BaseResponse insertDomain(Domain domain) {

        // Passing a null id makes any domain returned for this name count as a clash.
        if(checkDomainName(domain.getName(), null)){
            return BaseResponse.BaseResponseBuilder.buildFailed("区域名已被使用");
        }
        Domain insertDomain = mapInfoApi.insertOrUpdateDomain(domain);
        // A null result aborts with an exception before any user-domain link is written.
        if(null == insertDomain){
            throw new RuntimeException("找不到相关的区域纪录");
        }
        // The link goes to the current principal, so this path needs that principal to be a User
        // rather than a RobToken.
        User loginUser = (User) SecurityUtils.getSubject().getPrincipal();
        UserDomain userDomain = new UserDomain();
        userDomain.setDomainId(insertDomain.getId());
        userDomain.setUserId(loginUser.getId());
        userDomain.setUpdateTime(new Date());
        userDomainMapper.insert(userDomain);
        return BaseResponse.BaseResponseBuilder.buildSuccess("添加成功");
    }

    /**
     * Returns true when the name query yields some domain whose id differs from domainId; when
     * updating domain 5, results [5] give false and [5, 8] give true.
     */
    private boolean checkDomainName(String domainName, Long domainId){
        QueryDomainParam queryDomainParam = new QueryDomainParam();
        queryDomainParam.setDomainName(domainName);
        Page<DomainExt> domainExtList = mapInfoApi.getDomainExtList(queryDomainParam, null);
        if(!CollectionUtils.isEmpty(domainExtList.getData()) && domainExtList.getData().stream().anyMatch(d -> !d.getId().equals(domainId))){
            return true;
        }
        return false;
    }

    @Override
    public BaseResponse deleteDomain(Long domainId) {
        // setDomianIds is the vehicle filter used here; any nonzero total blocks the delete.
        VehicleVO vehicleVo = new VehicleVO();
        List<Long> domainIds = Lists.newArrayList();
        domainIds.add(domainId);
        vehicleVo.setDomianIds(domainIds);
        // 查询当前区域下是否还有车辆
        Page<VehiclePOExt> vehiclePage = vehicleInfoService.getVehiclePOList(vehicleVo);
        if(null != vehiclePage && vehiclePage.getTotal() != 0L){
            return BaseResponse.BaseResponseBuilder.buildFailed("该区域有未解绑车辆，请解绑后删除");
        }
        QueryDomainParam queryDomainParam = new QueryDomainParam();
        List<Long> list = Lists.newArrayList();
        list.add(domainId);
        queryDomainParam.setDomainIds(list);
        //查询当前区域下是否由未解绑的地图
        Page<DomainExt> domainPage = mapInfoApi.getDomainExtList(queryDomainParam, null);
        // Only the first returned domain's map ids are checked, since the query asked for this one
        // id.
        if(null != domainPage && !CollectionUtils.isEmpty(domainPage.getData())){
            DomainExt domainExt = domainPage.getData().get(0);
            if(!CollectionUtils.isEmpty(domainExt.getMapIds())){
                return BaseResponse.BaseResponseBuilder.buildFailed("该区域有未解绑地图，请解绑后删除");
            }
        }

        // Only when the remote delete succeeded are the user-domain links, group templates,
        // user-group links and groups removed.
        boolean ret = mapInfoApi.deleteDomain(domainId);
        if (!ret) {
            return BaseResponse.BaseResponseBuilder.buildFailed("删除失败");
        }
        FilterExample example = new FilterExample();
        example.createCriteria().andFieldEqualTo("DOMAIN_ID",domainId);
        // Local links to the domain are removed first, matched on DOMAIN_ID.
        userDomainMapper.deleteByExample(example);
        // 联动把区域下的分组删除
        GroupVO groupVO = new GroupVO();
        groupVO.setDomainIds(Lists.newArrayList(domainId));

        // Group ids in this domain drive both the template cleanup and the user-group cleanup
        // below.
        List<Long> groupIds = vehicleInfoApi.findGroupList(groupVO).stream().map(GroupPO::getId).collect(Collectors.toList());

        if (!CollectionUtils.isEmpty(groupIds)){
            // 删除编组模板
            List<OrderChainTemplateGroupVO> templateGroupVOS = orderInfoApi.listOrderChainTemplateByGroupId();
            templateGroupVOS.forEach(res ->  {
                if (groupIds.contains(res.getGroupId())){
                    List<Long> orderChainTemplateIds = res.getNameList().stream().map(OrderChainTemplateNameVO::getOrderChainTemplateId).collect(Collectors.toList());
                    orderInfoApi.deleteOrderChainTemplate(orderChainTemplateIds);
                }
            });

            // 删除用户和分组的关联关系
            FilterExample userGroupExample = new FilterExample();
            // User-group rows are removed by an IN match on the collected group ids.
            userGroupExample.createCriteria().andFieldIn("GROUP_ID",Lists.newArrayList(groupIds));
            userGroupPOMapper.deleteByExample(userGroupExample);
        }

        // The groups themselves are deleted through the same domain filter, and this call runs
        // even when no group ids were found.
        vehicleInfoApi.deleteGroup(groupVO);

        return BaseResponse.BaseResponseBuilder.buildSuccess("删除成功");
    }

    /**
     * Uses the same uniqueness check as insert, the domain's own name aside, and the result of the
     * save is not inspected.
     */
    @Override
    public BaseResponse updateDomain(Domain domain) {
        if(checkDomainName(domain.getName(), domain.getId())){
            return BaseResponse.BaseResponseBuilder.buildFailed("区域名已被使用");
        }
        mapInfoApi.insertOrUpdateDomain(domain);
        return BaseResponse.BaseResponseBuilder.buildSuccess("修改成功");
    }
}
