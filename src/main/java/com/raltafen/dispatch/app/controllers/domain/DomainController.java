/*
 * Maps the /domain requests for listing, adding, renaming and deleting domains onto DomainService.
 * The controller holds no logic and returns the service's page or BaseResponse as it is. Any rules
 * about who sees or may change a domain therefore live in the service.
 */
package com.raltafen.dispatch.app.controllers.domain;

import com.raltafen.dba.paginator.Page;
import com.raltafen.dispatch.app.entity.BaseResponse;
import com.raltafen.dispatch.app.services.domain.DomainService;
import com.raltafen.map.info.model.Domain;
import com.raltafen.map.info.model.custom.DomainExt;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 区域控制器类
 */
@RestController
@RequestMapping("/domain")
public class DomainController {

    @Resource
    DomainService domainService;

    /**
     * 查询当前用户可见的区域列表
     * @return 区域分页, 含各区域绑定的地图
     */
    @RequestMapping("/getDomainList")
    public Page<DomainExt> getDomainList() {
        // Passes null as the only argument; what a null argument selects is decided inside
        // DomainService.
        return domainService.getDomainList(null);
    }

    /**
     * 新增区域, 并关联到当前用户
     * @param domain 区域信息
     * @return 基础返回
     */
    @RequestMapping("/insertDomain")
    public BaseResponse insertDomain(@RequestBody Domain domain) {
        // The Domain is bound from the JSON body with no validation annotation, so any field
        // checks happen in the service.
        return domainService.insertDomain(domain);
    }

    /**
     * 更新区域名称
     * @param domain 区域信息
     * @return 基础返回
     */
    @RequestMapping("/updateDomain")
    public BaseResponse updateDomain(@RequestBody Domain domain) {
        return domainService.updateDomain(domain);
    }

    /**
     * 删除区域 (区域下仍有车辆或地图时拒绝)
     * @param domainId 区域id
     * @return 基础返回
     */
    @RequestMapping("/deleteDomain")
    public BaseResponse deleteDomain(Long domainId) {
        // domainId comes from a request parameter and is passed as null when that parameter is
        // missing.
        return domainService.deleteDomain(domainId);
    }
}
