/*
 * Exposes map-management HTTP endpoints under /mapManagement and hands nearly every request
 * straight to MapManagementService. The logged-in Shiro principal, cast to User, supplies the user
 * id for uploads, renames and domain binding. MapInfoService is consulted only to confirm a map
 * exists before it is replaced. The remote TrafficManagementApi is called only after a map is
 * bound to a domain. The listing and detail endpoints pass the web root's filesystem path so the
 * service can resolve files under it.
 */
package com.raltafen.dispatch.app.controllers.map.management;

import com.alibaba.dubbo.config.annotation.Reference;
import com.alibaba.fastjson.JSON;
import com.raltafen.dba.paginator.Page;
import com.raltafen.dispatch.app.aop.AddUserLog;
import com.raltafen.dispatch.app.entity.MapListRo;
import com.raltafen.dispatch.app.entity.OperationStatus;
import com.raltafen.dispatch.app.entity.User;
import com.raltafen.dispatch.app.services.map.info.MapInfoService;
import com.raltafen.dispatch.app.services.map.management.MapManagementService;
import com.raltafen.map.info.model.Map;
import com.raltafen.map.info.model.Spot;
import com.raltafen.map.info.model.custom.MapExt;
import com.raltafen.traffic.management.api.TrafficManagementApi;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.SecurityUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/mapManagement")
@Api(value = "MapManagementController", description = "地图管理模块")
public class MapManagementController {

    @Resource
    MapManagementService mapManagementService;
    @Resource
    MapInfoService mapInfoService;

    /**
     * Remote Dubbo service, matched by the version given in the traffic.managment.service.version
     * property; it is called only from mapBangdingDomain.
     */
    @Reference(version = "${traffic.managment.service.version}")
    TrafficManagementApi trafficManagementApi;

    @PostMapping("/uploadMap")
    @ApiOperation(value = "上传地图包")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "form", name = "map", value = "上传的地图包", required = true, dataType = "file"),
            @ApiImplicitParam(paramType = "form", name = "name", value = "地图名称", required = true, dataType = "String")
    })
    @AddUserLog
    public OperationStatus mapUpload(@RequestParam(value = "map", required = true) MultipartFile map,
                               @RequestParam(value = "name", required = true) String name,
                               HttpServletRequest request){
        // Assumes an authenticated subject whose principal is a User; with no login the principal
        // is null and getId() throws.
        User loginUser = (User) SecurityUtils.getSubject().getPrincipal();
        // A null last argument marks a brand-new map; updateMap reuses this same call and passes
        // the existing map id instead.
        return mapManagementService.uploadMap(name, map, loginUser.getId(), null);
    }


    @PostMapping("/updateMap")
    @ApiOperation(value = "更新地图包")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "form", name = "map", value = "更新的地图包", required = true, dataType = "file"),
            @ApiImplicitParam(paramType = "form", name = "mapId", value = "地图Id", required = true, dataType = "Long")
    })
    @AddUserLog
    public OperationStatus updateMap(@RequestParam(value = "map", required = true) MultipartFile map,
                                     @RequestParam(value = "mapId", required = true) Long mapId,
                                     HttpServletRequest request){
        // Looking the map up first lets an unknown id fail with a message instead of reaching the
        // upload logic.
        Map mapInfo = mapInfoService.getMapInfo(mapId);
        if(mapInfo == null){
            return OperationStatus.fail("该地图不存在");
        }
        User loginUser = (User) SecurityUtils.getSubject().getPrincipal();
        // The replacement package keeps the map's current user-facing name (usermapname), since
        // this endpoint takes no name parameter.
        return mapManagementService.uploadMap(mapInfo.getUsermapname(), map, loginUser.getId(), mapId);
    }

    @GetMapping("/renameMap")
    @ApiOperation(value = "重命名地图")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "mapId", value = "地图id", required = true, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "name", value = "地图名称", required = true, dataType = "String")
    })
    public OperationStatus renameMap(Long mapId, String name){
        User loginUser = (User) SecurityUtils.getSubject().getPrincipal();
        // The id and name go to the service unchecked, so any validation of them, such as whether
        // the map exists, is left to the service.
        return mapManagementService.renameMap(mapId, name, loginUser.getId());
    }

    @GetMapping("/deleteMap")
    @ApiOperation(value = "删除地图")
    @ApiImplicitParam(paramType = "query", name = "mapId", value = "地图id", required = true, dataType = "Long")
    @AddUserLog
    public OperationStatus deleteMap(Long mapId, HttpServletRequest request){

        // Unlike updateMap, there is no existence check here; the service's status is returned as
        // is.
        OperationStatus status = mapManagementService.deleteMap(mapId);
        return status;
    }


    @PostMapping("/getMapList")
    @ApiOperation(value = "获取地图列表")
    public Page<MapExt> getMapList(@RequestBody MapListRo mapListRo, HttpServletRequest request){
        // getRealPath("/") maps the web root to a filesystem path; under the Servlet API it can be
        // null when the application is not deployed as an unpacked directory.
        String realPath = request.getServletContext().getRealPath("/");
        return mapManagementService.getMapList(mapListRo, realPath);
    }

    @GetMapping("/getMapDetailByMapId")
    @ApiOperation(value = "根据地图Id获取地图详细信息")
    @ApiImplicitParam(paramType = "query", name = "mapId", value = "地图id", required = true, dataType = "Long")
    public JSON getMapDetailByMapId(Long mapId, HttpServletRequest request){
        String realPath = request.getServletContext().getRealPath("/");
        return mapManagementService.getMapDetailByMapId(mapId, realPath);
    }


    @GetMapping("/enableMap")
    @ApiOperation(value = "启用地图")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "mapId", value = "地图id", required = true, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "enabled", value = "是否启用(0:不启用,1:启用)", required = true, dataType = "Long")})
    @AddUserLog
    public OperationStatus enableMap(Long mapId, Long enabled, HttpServletRequest request){
        // Swagger documents enabled as 0 (off) or 1 (on), but the value reaches the service
        // without any range check.
        return mapManagementService.enableMap(mapId, enabled);
    }


    @GetMapping("/mapBangdingDomain")
    @ApiOperation(value = "地图绑定区域")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "mapId", value = "地图Id", required = true, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "domainId", value = "区域Id", required = true, dataType = "Long")
    })
    @AddUserLog
    public OperationStatus mapBangdingDomain(@RequestParam Long mapId, @RequestParam Long domainId, HttpServletRequest request){
        User loginUser = (User) SecurityUtils.getSubject().getPrincipal();
        OperationStatus status = mapManagementService.mapBindDomain(mapId, domainId, loginUser.getId());
        // The traffic update runs on a separate thread, so the response returns without waiting
        // for it. Any exception it throws never reaches the caller, and it runs whether or not the
        // binding succeeded.
        new Thread(()->{
            trafficManagementApi.updateMapCycle(domainId,mapId);
        }).start();
        return status;

    }


    @GetMapping("/mapjieBangDomain")
    @ApiOperation(value = "地图解绑区域")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "mapId", value = "地图Id", required = true, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "domainId", value = "区域Id", required = true, dataType = "Long")
    })
    @AddUserLog
    public OperationStatus unbindDomain(@RequestParam Long mapId, @RequestParam Long domainId, HttpServletRequest request ){
        // Unbinding triggers no traffic update, unlike binding.
        OperationStatus status = mapManagementService.unbindMap(mapId, domainId);
        return status;
    }


    /**
     * A plain RequestMapping with no method restriction, so this answers GET, POST and every other
     * HTTP method.
     */
    @RequestMapping("/getSpotByDomainId")
    public List<Spot> getSpotByDomainId(Long domainId){
        return mapManagementService.getSpotByDomainId(domainId);
    }

}
