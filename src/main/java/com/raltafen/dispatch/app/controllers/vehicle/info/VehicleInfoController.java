/*
 * Serves vehicle management under /vehicle: vehicle records and their domain, group and bind-point
 * links, warning logs and exports, live and active vehicle data, and charging and rest time slots.
 * Most handlers forward their bound arguments to VehicleInfoService and either return its result
 * or turn its boolean outcome into a success or failure BaseResponse; batchUpdateChargeTimeType
 * calls the remote VehicleInfoApi directly instead. Two listing routes restrict results to the
 * group ids from GroupService.findUserGroup(null, null), which are fetched again on every request.
 * The vehicle-to-group bindings used for that filtering come from VehicleInfoApi.
 */
package com.raltafen.dispatch.app.controllers.vehicle.info;

import com.alibaba.dubbo.config.annotation.Reference;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.common.collect.Lists;
import com.raltafen.dba.paginator.Page;
import com.raltafen.dispatch.app.aop.AddUserLog;
import com.raltafen.dispatch.app.entity.BaseResponse;
import com.raltafen.dispatch.app.entity.OperationStatus;
import com.raltafen.dispatch.app.entity.user.vo.VehicleDetailVO;
import com.raltafen.dispatch.app.entity.user.vo.VehicleRouteVo;
import com.raltafen.dispatch.app.services.group.GroupService;
import com.raltafen.dispatch.app.services.vehicle.info.VehicleInfoService;
import com.raltafen.vehicle.info.api.VehicleInfoApi;
import com.raltafen.vehicle.info.model.WarnlogCountModel;
import com.raltafen.vehicle.info.model.bo.VehicleBO;
import com.raltafen.vehicle.info.model.bo.VehicleChargeTimeBO;
import com.raltafen.vehicle.info.model.dto.VehicleRestTimeDTO;
import com.raltafen.vehicle.info.model.po.GroupPO;
import com.raltafen.vehicle.info.model.po.ModelPO;
import com.raltafen.vehicle.info.model.po.VehicleBindGroupPO;
import com.raltafen.vehicle.info.model.po.VehicleBindPoint;
import com.raltafen.vehicle.info.model.po.VehicleChargeTimePO;
import com.raltafen.vehicle.info.model.po.VehiclePO;
import com.raltafen.vehicle.info.model.po.VehiclePOExt;
import com.raltafen.vehicle.info.model.po.VehicleRestTime;
import com.raltafen.vehicle.info.model.po.VehicleType;
import com.raltafen.vehicle.info.model.po.VehicleWarnList;
import com.raltafen.vehicle.info.model.po.VehicleWarnLogExt;
import com.raltafen.vehicle.info.model.vo.VehicleChargeAndRestTimeVO;
import com.raltafen.vehicle.info.model.vo.VehicleVO;
import com.raltafen.vehicle.info.model.vo.VehicleWarnLogVO;
import com.raltafen.vehicle.info.model.vo.WarnLogCountOfVehicleVO;

import io.swagger.annotations.Api;

import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 车辆信息管理接口
 */
@Validated
@RestController
@RequestMapping("/vehicle")
@Api("VehicleInfoController|车辆信息模块")
public class VehicleInfoController {

    @Resource
    VehicleInfoService vehicleInfoService;
    /**
     * Supplies the group ids that getVehiclePOPageList and getCanDispatchVehicles use to narrow
     * their results.
     */
    @Resource
    GroupService groupService;
    /**
     * Dubbo remote proxy bound to the provider whose version matches the vehicle.service.version
     * property; used here for group bindings and batch charge-time updates.
     */
    @Reference(version = "${vehicle.service.version}")
    VehicleInfoApi vehicleInfoApi;

    /**
     * 查询所有车辆,分页
     */
    @RequestMapping(value = "/getVehiclePOPageList")
    public Page<VehiclePOExt> getVehiclePOPageList(@RequestBody VehicleVO vehicleVO) {
        //todo vehicleVO.getPage() 无参数检验
        // 查询该账号所管理的车队
        List<Long> groupList = groupService.findUserGroup(null,null)
                .stream().map(GroupPO::getId).collect(Collectors.toList());
        // Any groupIds posted in the body are overwritten, so the service receives the
        // server-derived group list instead of anything the client sent.
        vehicleVO.setGroupIds(groupList);
        return vehicleInfoService.getVehiclePOList(vehicleVO);
    }

    /**
     * 根据领域id，查询可被调度车辆
     */
    @RequestMapping(value = "/getCanDispatchVehicles")
    public List<VehiclePO> getCanDispatchVehicles(Long domainId){
        // The list is filtered in place below, so it must be mutable; a null or empty list skips
        // filtering and is returned unchanged.
        List<VehiclePO> vehiclePOList = vehicleInfoService.getCanDispatchVehicles(domainId);
        if (!CollectionUtils.isEmpty(vehiclePOList)) {
            // Maps vehicle id to bound group id; if the bindings list a vehicle twice, the later
            // entry wins.
            Map<Long, Long> map = new HashMap<>();
            //获取当前登录账号所管理的车队的id
            List<Long> groupPOList = groupService.findUserGroup(null,null).stream().map(GroupPO::getId).collect(Collectors.toList());
            // One call with null supplies the bindings checked for every vehicle in the loop,
            // instead of one remote call per vehicle.
            vehicleInfoApi.getVehicleBindGroup(null).forEach(e -> map.put(e.getVehicleId(), e.getGroupId()));
            // Removal goes through the iterator, because removing from the list inside a for-each
            // would throw ConcurrentModificationException.
            for (Iterator<VehiclePO> iterator = vehiclePOList.iterator(); iterator.hasNext();) {
                Long group = map.get(iterator.next().getId());
                // An unbound vehicle is kept, and a vehicle bound to a group outside the user's
                // groups is dropped; e.g. bindings {1→10, 2→20} and user groups [10] keep vehicle
                // 1, remove vehicle 2 and keep an unbound vehicle 3.
                if (group != null && !groupPOList.contains(group)) {
                    iterator.remove();
                }
            }
        }
        return vehiclePOList;
    }

    /***
     * 添加车辆的信息
     */
    @AddUserLog
    @RequestMapping(value = "/addVehicle")
    public JSON addVehicle(@RequestBody VehiclePOExt vehiclePOExt, HttpServletRequest request) {
        // The body is whatever fastjson JSON the service builds, not a BaseResponse, so its shape
        // is set by the service.
        return vehicleInfoService.insertVehicle(vehiclePOExt);
    }

    /***
     * 更改车辆绑定的领域
     */
    @AddUserLog
    @RequestMapping(value = "/updateBindDomain")
    public BaseResponse updateVehicleBindDomain(@RequestBody VehiclePOExt vehiclePOExt, HttpServletRequest request) {
        return vehicleInfoService.updateVehicleBindDomain(vehiclePOExt);
    }

    /**
     * 更改车辆名称
     */
    @RequestMapping(value = "/updateVehicleName")
    public BaseResponse updateVehicleName(@RequestBody VehiclePOExt vehiclePOExt) {
        return vehicleInfoService.updateVehicleName(vehiclePOExt);
    }

    /***
     * 更改车辆状态
     */
    @AddUserLog
    @RequestMapping(value = "/updateVehicleState")
    public BaseResponse updateVehicleState(Long id, Integer state, String sessionId, HttpServletRequest request) {
        // id, state and sessionId are plain request parameters; any of them may arrive as null and
        // is passed on unchanged.
        return vehicleInfoService.updateVehicleState(id, state, sessionId);
    }

    /***
     * 获取车辆信息详情
     */
    @RequestMapping(value = "/getVehicleDetailsById")
    public JSON getVehicleDetailsById(Long vehicleId) {
        return vehicleInfoService.getVehicleDetailsById(vehicleId);
    }

    /***
     * 获取可用车型，已经根据vehicleTypeId 过滤
     */
    @RequestMapping(value = "/getVehicleModelList")
    public List<ModelPO> getVehicleModelList(Long vehicleTypeId) {
        return vehicleInfoService.getModelList(vehicleTypeId);
    }

    /***
     * 获取可用车辆类型
     */
    @RequestMapping(value = "/getVehicleTypeList")
    public List<VehicleType> getVehicleTypeList() {
        return vehicleInfoService.getVehicleTypeList();
    }

    /***
     * 删除车辆信息
     */
    @RequestMapping(value = "/deleteVehicle")
    public BaseResponse deleteVehicle(Long vehicleId, HttpServletRequest request) {
        return vehicleInfoService.deleteVehicle(vehicleId);
    }

    /***
     *获得车辆的运行路线
     */
    @RequestMapping(value = "/getVehicleRoute")
    public JSONArray getVehicleRoute(@RequestBody VehicleRouteVo vo) {
        // Only vehicleIds and mapId are taken from the body; other fields of the VO are ignored
        // here.
        return vehicleInfoService.getVehicleRoute(vo.getVehicleIds(), vo.getMapId());
    }

    /**
     * @title 查询车辆历史告警记录列表
     */
    @RequestMapping(value = "/getWarnLogPage")
    public Page<VehicleWarnLogExt> getVehicleWarnLogExtPage(@RequestBody VehicleWarnLogVO vo) {
        return vehicleInfoService.getVehicleWarnLogExtPage(vo);
    }

    /**
     * @title 导出车辆告警报表
     */
    @PostMapping("/exportWarnLog")
    public void exportWarnLog(@RequestBody VehicleWarnLogVO vo,
                              HttpServletResponse response) throws ParseException, IOException {
        // The service writes the report into the servlet response, so the handler returns nothing;
        // ParseException and IOException from the export propagate out of the handler.
        vehicleInfoService.exportWarnLog(vo, response);
    }

    /**
     * @title 获取车辆告警的列表
     */
    @RequestMapping(value = "/getWarnList")
    public List<VehicleWarnList> getWarnList() {
        return vehicleInfoService.getWarnList();
    }

    /**
     * @title 获取车辆的告警次数
     */
    @PostMapping(value = "/getWarnStatistical")
    public List<WarnlogCountModel> getWarnStatistical(@RequestBody WarnLogCountOfVehicleVO warnLogCountOfVehicleVO) {
        // Assert.notNull throws IllegalArgumentException with this message when the body object is
        // null.
        Assert.notNull(warnLogCountOfVehicleVO, "Vehicle WarnLog Request Info Is Required");
        // Only the time range and vehicle id list are forwarded; nulls inside the VO are not
        // checked here.
        return vehicleInfoService.getWarnStatistical(warnLogCountOfVehicleVO.getStartTime(),
                warnLogCountOfVehicleVO.getEndTime(),
                warnLogCountOfVehicleVO.getVehicleIdList());
    }

    /**
     * @return com.alibaba.fastjson.JSON
     * @title:getVehicleLiveInfo
     * @description: 获取车辆实时信息
     */
    @RequestMapping(value = "/getVehicleLiveInfo")
    public JSON getVehicleLiveInfo(@RequestParam(required = false) Long domainId, @RequestParam(required = false) String vehicleId,
                                   @RequestParam(required = false) String vehicleName) {
        // All three filters are optional and may be null; vehicleId is bound as a String here, not
        // a Long.
        return vehicleInfoService.getVehicleLiveInfo(domainId, vehicleId, vehicleName);
    }

    /**
     * @title 获取车辆在线的信息
     */
    @RequestMapping(value = "/getActiveVehicles")
    public List<VehicleBO> getActiveVehicles() {
        return vehicleInfoService.getActiveVehicles();
    }

    /**
     * @title 添加车辆充电时段
     */
    @RequestMapping(value = "/insertVehicleChargeTime")
    public BaseResponse insertVehicleChargeTime(@RequestBody VehicleChargeTimePO vehicleChargeTimePO) {
        // The service's boolean is mapped to a BaseResponse with a fixed success or failure
        // message; the update, enable, delete, group-binding and batch routes below follow the
        // same pattern.
        boolean ret = vehicleInfoService.insertVehicleChargeTime(vehicleChargeTimePO);
        if (ret)
            return BaseResponse.BaseResponseBuilder.buildSuccess("添加成功");
        return BaseResponse.BaseResponseBuilder.buildFailed("添加失败");
    }

    /**
     * @title 更改充电时段
     */
    @RequestMapping(value = "/updateVehicleChargeTime")
    public BaseResponse updateVehicleChargeTime(Long id, String startTime, String endTime) {
        // startTime and endTime stay strings here; any parsing or format check is left to the
        // service.
        boolean ret = vehicleInfoService.updateVehicleChargeTime(id, startTime, endTime);
        if (ret)
            return BaseResponse.BaseResponseBuilder.buildSuccess("更改成功");
        return BaseResponse.BaseResponseBuilder.buildFailed("更改失败");
    }

    /**
     * 更改充电时段的启用和禁用
     */
    @RequestMapping(value = "/enableVehicleChargeTime")
    public BaseResponse enableVehicleChargeTime(Long id, boolean enable) {
        // enable is a primitive boolean, so a request without it binds as false and still reaches
        // the service.
        boolean ret = vehicleInfoService.enableVehicleChargeTime(id, enable);
        if (ret)
            return BaseResponse.BaseResponseBuilder.buildSuccess("更改成功");
        return BaseResponse.BaseResponseBuilder.buildFailed("更改失败");
    }

    /**
     * 删除充电时段
     */
    @RequestMapping(value = "/deleteVehicleChargeTime")
    public BaseResponse deleteVehicleChargeTime(Long id) {
        boolean ret = vehicleInfoService.deleteVehicleChargeTime(id);
        if (ret)
            return BaseResponse.BaseResponseBuilder.buildSuccess("删除成功");
        return BaseResponse.BaseResponseBuilder.buildFailed("删除失败");
    }

    /**
     * @title 获取车辆充电时段列表
     */
    @RequestMapping(value = "/getVehicleChargeTimeList")
    public List<VehicleChargeTimeBO> getVehicleChargeTimeList(@RequestBody VehicleChargeAndRestTimeVO vehicleChargeAndRestTimeVO) {
        // The charge-time list and getVehicleRestTime below take the same
        // VehicleChargeAndRestTimeVO as their filter.
        return vehicleInfoService.getVehicleChargeTimeList(vehicleChargeAndRestTimeVO);
    }


    /**
     * @title 车辆置堂
     */
    @RequestMapping(value = "/detail")
    public OperationStatus Detail(@RequestBody @Valid VehicleDetailVO vehicleDetailVO) {
        // @Valid applies the constraints declared on VehicleDetailVO, and a violation rejects the
        // request before the service runs.
        return vehicleInfoService.Detail(vehicleDetailVO);
    }

    /**
     * @title 获取车辆绑定车队
     */
    @RequestMapping(value = "/getVehicleBindGroup")
    public VehicleBindGroupPO getVehicleBindGroup(Long vehicleId) {
        return vehicleInfoService.getVehicleBindGroup(vehicleId);
    }

    /**
     * @title 更新车辆绑定车队
     */
    @RequestMapping(value = "/updateVehicleBindGroup")
    public BaseResponse updateVehicleBindGroup(Long vehicleId, Long groupId) {
        // vehicleId and groupId are optional parameters, so either may reach the service as null.
        boolean ret = vehicleInfoService.updateVehicleBindGroup(vehicleId, groupId);
        if (ret)
            return BaseResponse.BaseResponseBuilder.buildSuccess("操作成功");
        return BaseResponse.BaseResponseBuilder.buildFailed("操作失败");
    }

    /**
     * 添加/编辑车辆休息时段
     */
    @RequestMapping("/insertOrUpdateVehicleRestTime")
    public BaseResponse insertOrUpdateVehicleRestTime(@RequestBody VehicleRestTime vehicleRestTime) {
        // One route covers both insert and update; the service decides which applies from the
        // posted object.
        return vehicleInfoService.insertOrUpdateVehicleRestTime(vehicleRestTime);
    }

    /**
     * 获取车辆休息时段列表
     */
    @RequestMapping(value = "/getVehicleRestTime")
    public List<VehicleRestTimeDTO> getVehicleRestTime(@RequestBody VehicleChargeAndRestTimeVO vehicleChargeAndRestTimeVO) {
        return vehicleInfoService.getVehicleRestTime(vehicleChargeAndRestTimeVO);
    }

    /**
     * 删除车辆休息时段
     */
    @RequestMapping("/deleteVehicleRestTime")
    public BaseResponse deleteVehicleRestTime(Long id) {
        return vehicleInfoService.deleteVehicleRestTime(id);
    }

    /**
     * 完成行程
     */
    @AddUserLog
    @RequestMapping("/order/finished")
    public BaseResponse finishedOrder(Long id, HttpServletRequest request) {
        return vehicleInfoService.finishedOrder(id);
    }

    /**
     * 设置车辆的绑定点
     */
    @RequestMapping("/setVehicleBindPoint")
    public BaseResponse setVehicleBindPoint(@RequestBody VehicleBindPoint vehicleBindPoint) {
        return vehicleInfoService.setVehicleBindPoint(vehicleBindPoint);
    }

    /**
     * 获取车辆的绑定点
     */
    @RequestMapping("/getVehicleBindPoint")
    public List<VehicleBindPoint> getVehicleBindPoint(@RequestBody VehicleBindPoint vehicleBindPoint) {
        // The posted VehicleBindPoint serves as the query filter rather than as data to store.
        return vehicleInfoService.getVehicleBindPoint(vehicleBindPoint);
    }

    /**
     * 删除车辆的绑定点
     */
    @RequestMapping("/deleteVehicleBindPoint")
    public BaseResponse deleteVehicleBindPoint(Long id) {
        return vehicleInfoService.deleteVehicleBindPoint(id);
    }

    /**
     * @title:batchUpdateChargeTimeType
     * @description: 批量更新充电时段类型
     * @return com.raltafen.dispatch.app.entity.BaseResponse
     */
    @RequestMapping("/batchChargeTimeType/update")
    public BaseResponse batchUpdateChargeTimeType(Long[] ids,int type){
        // Lists.newArrayList copies the ids into a mutable list for the remote call; with no ids
        // the array is null and Guava throws NullPointerException. type is a primitive int, so a
        // request without it fails binding instead of passing zero.
        boolean ret = vehicleInfoApi.batchUpdateChargeTimeType(Lists.newArrayList(ids), type);
        if (ret){
            return BaseResponse.BaseResponseBuilder.buildSuccess("操作成功");
        }
        return BaseResponse.BaseResponseBuilder.buildFailed("操作失败");
    }
}
