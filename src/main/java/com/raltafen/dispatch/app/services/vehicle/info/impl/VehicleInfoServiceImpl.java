/*
 * Exposes vehicle operations for the dispatch app by combining remote Dubbo APIs for vehicles,
 * orders, statistics, maps and traffic with local group, domain and traffic services. Many methods
 * pass straight through to VehicleInfoApi. Others combine several calls. Deletion and domain
 * changes check the vehicle's state before they write. Live info, routes, order finishing and the
 * detail view join the cached active-vehicle view with the current order chain's next unexecuted
 * order. Charge-time and rest-time lists are trimmed to vehicles in the user's domains and groups.
 * The two exports fill xls templates from the classpath and stream the result to the HTTP
 * response.
 */
package com.raltafen.dispatch.app.services.vehicle.info.impl;

import com.alibaba.dubbo.config.annotation.Reference;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.raltafen.common.utils.date.DateUtil;
import com.raltafen.dba.paginator.Page;
import com.raltafen.dispatch.app.entity.BaseResponse;
import com.raltafen.dispatch.app.entity.OperationStatus;
import com.raltafen.dispatch.app.entity.user.vo.VehicleDetailVO;
import com.raltafen.dispatch.app.services.domain.DomainService;
import com.raltafen.dispatch.app.services.group.GroupService;
import com.raltafen.dispatch.app.services.traffic.TrafficManagementService;
import com.raltafen.dispatch.app.services.vehicle.info.VehicleInfoService;
import com.raltafen.dispatch.app.utils.JxlsUtils;
import com.raltafen.map.info.api.MapInfoApi;
import com.raltafen.map.info.model.Domain;
import com.raltafen.map.info.model.Spot;
import com.raltafen.traffic.management.api.TrafficManagementApi;
import com.raltafen.vehicle.info.api.OrderInfoApi;
import com.raltafen.vehicle.info.api.VehicleInfoApi;
import com.raltafen.vehicle.info.api.VehicleStaticsApi;
import com.raltafen.vehicle.info.enums.OrderActionEnum;
import com.raltafen.vehicle.info.enums.OrderChainStateEnum;
import com.raltafen.vehicle.info.enums.VehicleEnableStateEnum;
import com.raltafen.vehicle.info.enums.VehicleProcStateEnum;
import com.raltafen.vehicle.info.enums.VehicleStatusEnum;
import com.raltafen.vehicle.info.model.WarnlogCountModel;
import com.raltafen.vehicle.info.model.bo.VehicleBO;
import com.raltafen.vehicle.info.model.bo.VehicleChargeTimeBO;
import com.raltafen.vehicle.info.model.dto.VehicleRestTimeDTO;
import com.raltafen.vehicle.info.model.dto.VehicleTimeStaticsDto;
import com.raltafen.vehicle.info.model.po.GroupPO;
import com.raltafen.vehicle.info.model.po.ModelPO;
import com.raltafen.vehicle.info.model.po.OrderChainPO;
import com.raltafen.vehicle.info.model.po.OrderPO;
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
import com.raltafen.vehicle.info.model.vo.VehicleTimeStaticsInfoVo;
import com.raltafen.vehicle.info.model.vo.VehicleVO;
import com.raltafen.vehicle.info.model.vo.VehicleWarnLogVO;

import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 车辆信息业务层
 */
@Service
public class VehicleInfoServiceImpl implements VehicleInfoService {

    /**
     * Dubbo consumer references whose version comes from a configuration placeholder, so each
     * binds only to providers published under that version; the vehicle and statistics APIs share
     * one version key.
     */
    @Reference(version = "${vehicle.service.version}")
    VehicleInfoApi vehicleInfoApi;

    @Reference(version = "${order.service.version}")
    OrderInfoApi orderInfoApi;

    @Reference(version = "${vehicle.service.version}")
    VehicleStaticsApi vehicleStaticsApi;

    @Reference(version = "${map.service.version}")
    MapInfoApi mapInfoApi;

    @Reference(version = "${traffic.managment.service.version}")
    TrafficManagementApi trafficManagementApi;

    @Resource
    TrafficManagementService trafficManagementService;

    @Resource
    GroupService groupService;

    @Resource
    DomainService domainService;

    /**
     * Classpath path of the spreadsheet template for the vehicle time export; the leading slash
     * makes getResourceAsStream resolve it from the classpath root.
     */
    public static final String VEHICLE_TIME_LIST_TEMPLATE = "/template/vehicle_time_list_template.xls";
    private static Logger logger = LoggerFactory.getLogger(VehicleInfoServiceImpl.class);

    @Override
    public Page<VehiclePOExt> getVehiclePOList(VehicleVO vehicleVO){
        return vehicleInfoApi.getVehiclePOList(vehicleVO);
    }

    @Override
    public List<VehiclePO> getCanDispatchVehicles(Long domainId) {
        // Only vehicles reported as active are considered; a null or empty list returns
        // Collections.emptyList(), which callers cannot modify.
        List<VehicleBO> activeVehicles = vehicleInfoApi.getActiveVehicles();
        if (!CollectionUtils.isEmpty(activeVehicles)){
            List<VehiclePO>  vehiclePOS = activeVehicles.stream().filter(vehicleBO -> {
                Assert.notNull(vehicleBO.getPo(),"车辆信息缺失");
                Assert.notNull(vehicleBO.getPo().getEnabledState(),"车辆信息缺失");
                // Keeps vehicles bound to the given domain whose enabled state is ENABLE. A vehicle
                // missing its PO or enabled state makes Assert throw IllegalArgumentException,
                // aborting the whole call.
                return vehicleBO.getBindDomainId() == domainId && vehicleBO.getPo().getEnabledState() == VehicleEnableStateEnum.ENABLE.ordinal();
            }).map(VehicleBO::getPo).collect(Collectors.toList());

            // Order follows the active-vehicle list; each kept entry contributes its PO, not the
            // whole BO.
            return vehiclePOS;
        }
        return Collections.emptyList();

    }

    @Override
    public VehiclePOExt getVehiclePOExtById(Long vehicleId){
        return vehicleInfoApi.getVehiclePOExtById(vehicleId);
    }

    @Override
    public JSON insertVehicle(VehiclePOExt vehiclePOExt){
        // The whole PO is logged through string concatenation, so its toString output is built
        // even when info logging is off.
        logger.info("add vehicle" + vehiclePOExt);
        return vehicleInfoApi.insertVehicle(vehiclePOExt);
    }

    @Override
    public BaseResponse updateVehicleName(VehiclePOExt vehiclePOExt){
        Assert.notNull(vehiclePOExt,"车辆信息缺失");
        logger.info("update vehicle name :" + vehiclePOExt);
        // A null id or a null name is rejected before any remote call; an empty name is not
        // checked here and reaches the API.
        if(vehiclePOExt.getId() == null ||vehiclePOExt.getName() == null){
            return BaseResponse.BaseResponseBuilder.buildFailed("名称不能为空");
        }
        // The API's boolean result is only mapped to a success or failure message; no exception is
        // caught here.
        boolean ret = vehicleInfoApi.updateVehicleName(vehiclePOExt.getId(),vehiclePOExt.getName());
        if(ret){
            return BaseResponse.BaseResponseBuilder.buildSuccess("修改成功");
        }else{
            return BaseResponse.BaseResponseBuilder.buildFailed("修改失败");
        }
    }

    @Override
    public JSON getVehicleDetailsById(Long vehicleId){
        // An unknown vehicle id yields an empty JSON object rather than null, so callers always
        // get an object back.
        JSONObject object = new JSONObject();
        VehiclePOExt vehiclePOExt = vehicleInfoApi.getVehiclePOExtById(vehicleId);
        if(vehiclePOExt!=null){
            // The cache entry is absent for vehicles that are not online, in which case "ip" is
            // put as null while the stored info and model details are still returned.
            VehicleBO vehicleBO = vehicleInfoApi.getVehicleCacheInfoById(vehicleId);
            object.put("ip", vehicleBO==null?null:vehicleBO.getIp());
            object.put("baseInfo", vehiclePOExt);
            object.put("details", vehicleInfoApi.getModeByModelId(vehiclePOExt.getModelId()));
        }
        return object;
    }

    @Override
    public List<ModelPO> getModelList(Long vehicleTypeId) {
        return vehicleInfoApi.getModelList(vehicleTypeId);
    }

    @Override
    public List<VehicleType> getVehicleTypeList() {
        return vehicleInfoApi.getVehicleTypeList();
    }

    @Override
    public BaseResponse deleteVehicle(Long vehicleId){

        // A vehicle found in the cache is treated as online, and online vehicles are refused
        // before any order or state checks run.
        if(vehicleInfoApi.getVehicleCacheInfoById(vehicleId) != null){
            return BaseResponse.BaseResponseBuilder.buildFailed("无法删除在线车辆");
        }

        //带分配订单链数为零才可以删除
        if(orderInfoApi.getOrderChainNumByState(OrderChainStateEnum.WAITING.ordinal(),vehicleId) > 0 || orderInfoApi.getOrderChainNumByState(OrderChainStateEnum.EXECUTING.ordinal(),vehicleId) > 0){
            return BaseResponse.BaseResponseBuilder.buildFailed("车辆已分配任务，无法删除");
        }

        // Deletion requires enabled state STOP. This runs after the online and order-chain checks, so
        // the failure message reflects the first rule broken.
        if(vehicleInfoApi.getVehicleById(vehicleId).getEnabledState() != VehicleEnableStateEnum.STOP.ordinal()){
            return BaseResponse.BaseResponseBuilder.buildFailed("删除车辆前请停用此车");
        }

        // Spots held by the vehicle are released only after the delete succeeds, so a failed
        // delete leaves its traffic reservations in place.
        boolean ret = vehicleInfoApi.deleteVehicle(vehicleId);

        if (ret){
            trafficManagementService.releaseVehicleOccupiedSpots(vehicleId);
        }

        return   ret? BaseResponse.BaseResponseBuilder.buildSuccess("删除成功") :
                BaseResponse.BaseResponseBuilder.buildFailed("删除失败");
    }

    @Override
    public BaseResponse updateVehicleBindDomain(VehiclePOExt vehiclePOExt) {

        // Starts false so that any early exit path reports failure.
        boolean ret = false;
        Assert.notNull(vehiclePOExt,"修改参数缺失");
        logger.info("update vehicle bind domain :" + vehiclePOExt);
        // Only the vehicle id is required; a null domain id is passed through to the API
        // unchecked.
        if(vehiclePOExt.getId() == null){
            return BaseResponse.BaseResponseBuilder.buildFailed("输入车辆id为空,请检查参数");
        }

        // Changing the bound domain also requires enabled state STOP.
        if(vehicleInfoApi.getVehicleById(vehiclePOExt.getId()).getEnabledState() != VehicleEnableStateEnum.STOP.ordinal()){
            return BaseResponse.BaseResponseBuilder.buildFailed("修改车辆区域前请停用此车");
        }

        // The API result decides the message; the domain id is written as given, including null.
        ret = vehicleInfoApi.updateVehicleBindDomain(vehiclePOExt.getId(),vehiclePOExt.getDomainId());
        return ret? BaseResponse.BaseResponseBuilder.buildSuccess("修改成功") : BaseResponse.BaseResponseBuilder.buildFailed("修改失败");
    }

    @Override
    public BaseResponse updateVehicleState(Long id, Integer state,String sessionId) {
        // An explicit id takes precedence; the session id is used only when id is null. If both
        // are missing, or the session has no cached vehicle, ret stays false and the caller gets
        // "修改失败".
        boolean ret = false;
        if(id == null){
            if(!StringUtils.isEmpty(sessionId)){
                // Resolving by session id goes through the cache, so only online vehicles can be
                // changed this way.
                VehicleBO vehicleBO = vehicleInfoApi.queryCacheVehicleById(sessionId);
                if(vehicleBO!=null){
                    ret = vehicleInfoApi.updateVehicleEnableState(vehicleBO.getPo().getId(),state);
                }else{
                    logger.warn("can`t find vehicle accaccording to sessionId" + sessionId);
                }
            }
        }else{
            ret = vehicleInfoApi.updateVehicleEnableState(id,state);
        }

        if(ret){
            return BaseResponse.BaseResponseBuilder.buildSuccess("修改成功");
        }else{
            return BaseResponse.BaseResponseBuilder.buildFailed("修改失败");
        }
    }

    @Override
    public JSONArray getVehicleRoute(List<Long>  vehicleIds,Long mapId) {
        // One entry is added per requested id, in request order. "data" stays an empty array when
        // the vehicle is offline, not DISPATCHING, on another map, has no chain, or has no next
        // unexecuted order.
        JSONArray array = new JSONArray();
        if(!CollectionUtils.isEmpty(vehicleIds)){

            for (Long vehicleId : vehicleIds) {
                JSONObject object = new JSONObject();
                JSONArray data = new JSONArray();
                // A cache miss is treated as offline and skips the order lookups.
                VehicleBO vehicleBO = vehicleInfoApi.getVehicleCacheInfoById(vehicleId);
                if(vehicleBO != null && VehicleProcStateEnum.DISPATCHING.equals(vehicleBO.getProcState())){
                    if(mapId == vehicleBO.getDto().getMapId()){
                        OrderChainPO orderChainPO = orderInfoApi.getOrderChainPO(vehicleBO.getDto().getOrderChainId());
                        if(orderChainPO != null ){
                            OrderPO nextOrder = orderInfoApi.getNextUnExecutingOrder(orderChainPO);
                            if(nextOrder != null){
                                // The route is the stored route text of the next order not yet
                                // executed, not the whole chain's path.
                                data = JSONArray.parseArray(nextOrder.getRoute());
                            }
                        }
                    }
                }

                object.put("vehicleId", vehicleId);
                object.put("data", data);
                array.add(object);
            }
        }else{
            logger.warn("vehicleId can`t be null");
        }

        return array;
    }

    @Override
    public List<VehicleWarnList> getWarnList() {
        return vehicleInfoApi.getWarnList();
    }

    @Override
    public Page<VehicleWarnLogExt> getVehicleWarnLogExtPage(VehicleWarnLogVO vo) {
        return vehicleInfoApi.getVehicleWarnLogExtPage(vo);
    }


    public static final String WARN_LOG_TEMPLATE_NAME = "/template/warn_log_template.xls";

    @Override
    public void exportWarnLog(VehicleWarnLogVO vo, HttpServletResponse response) throws IOException {

        // Both bounds must use the pattern yyyy-MM-dd HH:mm:ss; any other text makes
        // LocalDateTime.parse throw DateTimeParseException before a response is written.
        LocalDateTime beginStartTime = LocalDateTime.parse(vo.getBeginStartTime(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        LocalDateTime endStartTime = LocalDateTime.parse(vo.getEndStartTime(),DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        // Rejects ranges longer than seven days. If the end is exactly begin plus seven days,
        // compareTo returns 0 and the export runs; if the end is one second later, compareTo is
        // negative and the request is refused.
        if (beginStartTime.plusDays(7).compareTo(endStartTime) < 0) {
            JSONObject result = new JSONObject();
            result.put("status",false);
            result.put("message","invalid parameter");
            result.put("code",400);
            // The failure is reported as a JSON body carrying code 400; the HTTP status itself is
            // not set here.
            response.getWriter().write(result.toJSONString());
            response.setContentType("application/json;charset=UTF-8");

            return;
        }
        long startTime = System.currentTimeMillis();
        // Rows come from the same query that backs the paged warn-log list, taking only that
        // page's data.
        List<VehicleWarnLogExt> vehicleWarnLogExts = vehicleInfoApi.getVehicleWarnLogExtPage(vo).getData();
        logger.info("查询用时:"+(System.currentTimeMillis() - startTime) + "ms");

        Map<String, Object> result = new HashMap<>();
        // The key "warn" is the name the template uses to reach the rows, so renaming it breaks
        // the sheet.
        result.put("warn", vehicleWarnLogExts);

        startTime = System.currentTimeMillis();
        response.setContentType("application/vnd.ms-excel");
        // The download name carries the current day in yyyy-MM-dd format.
        response.setHeader("Content-Disposition", "attachment;filename=warn-" + DateUtil.formatToPattern(new Date(), "yyyy-MM-dd") + ".xls");
        JxlsUtils.exportExcel(getTemplateInputStream(WARN_LOG_TEMPLATE_NAME), response.getOutputStream(), result);
        logger.info("解析excel用时" + (System.currentTimeMillis() - startTime) + "ms");
    }
    /**
     * Class.getResourceAsStream returns null when the resource is missing, and that null is handed
     * straight to the exporter.
     */
    private static InputStream getTemplateInputStream(String name){
        return VehicleInfoServiceImpl.class.getResourceAsStream(name);
    }

    @Override
    public List<WarnlogCountModel> getWarnStatistical(String startTime, String endTime, List<Long> vehicleIdList) {


        return vehicleInfoApi.getWarnStatistical(startTime, endTime, vehicleIdList);
    }


    @Override
    public List<VehicleTimeStaticsInfoVo> getVehicleTimeStaticsPageList(VehicleTimeStaticsDto vehicleTimeStaticsDto) {
        // The whole list is returned as the statistics API gives it; this layer adds no paging.
        return vehicleStaticsApi.getVehicleTimeStaticsList(vehicleTimeStaticsDto);
    }

    @Override
    public void exportVehicleTimeStaticsPageList(VehicleTimeStaticsDto vehicleTimeStaticsDto, HttpServletResponse response) throws IOException {
        // Uses the same query as the list view, so the export matches the on-screen rows for the
        // same filter.
        List<VehicleTimeStaticsInfoVo> vehicleTimeStaticsList = vehicleStaticsApi.getVehicleTimeStaticsList(vehicleTimeStaticsDto);
        Map<String, Object> result=new HashMap<>();
        // The template reads the rows under the key "list".
        result.put("list",vehicleTimeStaticsList);

        response.setContentType("application/vnd.ms-excel");
        response.setHeader("Content-Disposition", "attachment;filename=vehicleTimeList-" + DateUtil.formatToPattern(new Date(), "yyyy-MM-dd") + ".xls");
        JxlsUtils.exportExcel(this.getClass().getResourceAsStream(VEHICLE_TIME_LIST_TEMPLATE), response.getOutputStream(),result);

    }

    @Override
    public JSON getVehicleLiveInfo(Long domainId,String vehicleId,String vehicleName) {
        // Without a domain there is nothing to scope by, so an empty array is returned
        // immediately.
        JSONArray array = new JSONArray();
        if(domainId ==null){
            return array;
        }
        VehicleVO vehicleVO = new VehicleVO();
        vehicleVO.setDomianIds(Lists.newArrayList(domainId));
        // Restricts the query to the groups the current user belongs to, as returned by
        // findUserGroup(null, null).
        List<Long> groupList = groupService.findUserGroup(null, null).stream().map(GroupPO::getId).collect(Collectors.toList());
        vehicleVO.setGroupIds(groupList);
        if(!StringUtils.isEmpty(vehicleId)){
            vehicleVO.setKeyWordsId(vehicleId);
        }
        if(!StringUtils.isEmpty(vehicleName)){
            vehicleVO.setKeyWordsName(vehicleName);
        }

        // Maps vehicle id to cached BO for active vehicles bound to the requested domain; vehicles
        // not in this map are reported without live fields.
        Map<Long,VehicleBO> map = new HashMap();
        vehicleInfoApi.getActiveVehicles().forEach(vehicleBO -> {
            if (domainId == vehicleBO.getBindDomainId()){
                map.put(vehicleBO.getPo().getId(),vehicleBO);
            }
        });

        // Stored vehicles matching domain, user groups and optional id and name keywords drive the
        // output, so offline vehicles are listed too, with only id, name and occupied spots.
        List<VehiclePOExt> vehiclePOExts = vehicleInfoApi.getVehiclePOList(vehicleVO).getData();
        if(!CollectionUtils.isEmpty(vehiclePOExts)){
            for (VehiclePOExt vehiclePOExt : vehiclePOExts) {
                JSONObject object = new JSONObject();
                object.put("id",vehiclePOExt.getId());
                object.put("name",vehiclePOExt.getName());
                VehicleBO vehicleBO = map.get(vehiclePOExt.getId());
                // All spots the vehicle holds. For dispatching vehicles this is replaced below by
                // only those spots off the current route.
                List<Spot> spots = trafficManagementService.getVehicleOccupiedSpots(vehiclePOExt.getId());
                object.put("outSideSpot",spots);

                // Only vehicles in the active map get warnId, route, prePoint and traffic details.
                if (vehicleBO != null){
                    object.put("warnId",vehicleBO.getDto().getWarnId());
                    OrderChainPO orderChainPO = orderInfoApi.getOrderChainPO(vehicleBO.getDto().getOrderChainId());
                    OrderPO orderPO = orderChainPO == null? null : orderInfoApi.getNextUnExecutingOrder(orderChainPO);

                    // Route details need both the DISPATCHING state and a next unexecuted order;
                    // otherwise only warnId is added.
                    if(VehicleProcStateEnum.DISPATCHING.equals(vehicleBO.getProcState()) && orderPO != null){
                        List<Spot> route = JSONArray.parseArray(orderPO.getRoute(),Spot.class);
                        if (route == null){
                            route = Lists.newArrayList();
                        }
                        object.put("route",route);
                        object.put("prePoint",vehicleBO.getDto().getPrePoint());
                        ArrayList<Spot> outSideSpot = Lists.newArrayList();

                        // Collectors.toMap throws IllegalStateException if the route lists the
                        // same spot id twice.
                        Map<Long,Spot> routeMap = route.stream().collect(Collectors.toMap(Spot::getId, Function.identity()));
                        // Keeps the occupied spots that are not on the route. With occupied spots
                        // A, B and C and route B, C, D, outSideSpot becomes [A].
                        spots.forEach(spot -> {
                            if(routeMap.get(spot.getId()) == null){
                                outSideSpot.add(spot);
                            }
                        });

                        object.put("outSideSpot",outSideSpot);

                        // While the vehicle waits for traffic permission, the spot at its next
                        // point is looked up to find which vehicle holds it.
                        if (VehicleStatusEnum.TRAFFIC_REQUIRE.equals(vehicleBO.getDto().getStatus())){
                            Spot nextSpot = mapInfoApi.getSpotByCode(vehicleBO.getDto().getMapId(), vehicleBO.getDto().getNextPoint());
                            Long workId = trafficManagementApi.findOccupiedVehicleIdBySpot(nextSpot);
                            if (workId != null){
                                VehiclePO vehicle = vehicleInfoApi.getVehicleById(workId);
                                if (vehicle != null){
                                    // The blocking vehicle's name is reported only when it is a
                                    // different vehicle, since a vehicle holding its own next spot
                                    // is not blocked by anyone.
                                    if (!workId.equals(vehicleBO.getPo().getId())) {
                                        object.put("trafficVehicle",vehicle.getName());
                                    }
                                }
                            }

                        }
                    }

                }
                array.add(object);
            }

        }

        return array;
    }


    @Override
    public List<VehicleBO> getActiveVehicles() {
        return vehicleInfoApi.getActiveVehicles();
    }

    @Override
    public boolean insertVehicleChargeTime(VehicleChargeTimePO vehicleChargeTimePO) {
        return vehicleInfoApi.insertVehicleChargeTime(vehicleChargeTimePO);
    }

    @Override
    public boolean updateVehicleChargeTime(Long id, String startTime, String endTime) {
        return vehicleInfoApi.updateVehicleChargeTime(id,startTime,endTime);
    }

    @Override
    public boolean enableVehicleChargeTime(Long id, boolean enable) {
        return vehicleInfoApi.enableVehicleChargeTime(id,enable);
    }

    @Override
    public boolean deleteVehicleChargeTime(Long id) {
        return vehicleInfoApi.deleteVehicleChargeTime(id);
    }

    @Override
    public List<VehicleChargeTimeBO> getVehicleChargeTimeList(VehicleChargeAndRestTimeVO vehicleChargeAndRestTimeVO) {
        // Vehicles in the domains visible to the user; an empty result makes every entry below be
        // removed.
        List<Long> vehicleIds = getUserBindDomainVehicleIds();
        List<VehicleChargeTimeBO> vehicleChargeTimeList = vehicleInfoApi.getVehicleChargeTimeList(vehicleChargeAndRestTimeVO);
        if (!CollectionUtils.isEmpty(vehicleChargeTimeList)){
            // Vehicle-to-group bindings and the user's group ids are loaded only when there is
            // something to filter.
            Map<Long, Long> map = convertToVehicleBindGroupMap();
            List<Long> groupPOList = groupService.findUserGroup(null, null).stream().map(GroupPO::getId).collect(Collectors.toList());
            Iterator<VehicleChargeTimeBO> iterator = vehicleChargeTimeList.iterator();
            while (iterator.hasNext()){
                VehicleChargeTimeBO next = iterator.next();
                Long group = map.get(next.getVehicleId());
                // An entry is dropped if its vehicle is outside the user's domains, or if it is
                // bound to a group the user is not in. A vehicle with no group binding is kept
                // when its domain matches. For example, vehicle 7 in a visible domain but bound to
                // group 3, for a user in groups 1 and 2, is removed.
                if(!vehicleIds.contains(next.getVehicleId()) || ( group != null && !groupPOList.contains(group)) ){
                    iterator.remove();
                }

            }
        }
        // The API's list is filtered in place through Iterator.remove, so it must be a modifiable
        // list; the same list object is returned.
        return vehicleChargeTimeList;
    }

    /**
     * Collects ids of all vehicles in the domains returned by getDomainList(null). If there are no
     * domains it returns an empty list without querying vehicles.
     */
    private List<Long> getUserBindDomainVehicleIds() {
        List<Long> domainIds = domainService.getDomainList(null).getData().stream().map(Domain::getId).collect(Collectors.toList());
        if(CollectionUtils.isEmpty(domainIds)){
            return Lists.newArrayList();
        }
        VehicleVO vehicleVO = new VehicleVO();
        vehicleVO.setDomianIds(domainIds);
        List<Long> vehicleIds = vehicleInfoApi.getVehiclePOList(vehicleVO).getData().stream().map(VehiclePO::getId).collect(Collectors.toList());
        return vehicleIds;
    }

    @Override
    public OperationStatus Detail(VehicleDetailVO vehicleDetailVO) {
        //确保车辆全部在线
        if (!check(vehicleDetailVO.getVehicleIdList()))
            return OperationStatus.fail("请确认所有车辆在线");

        OperationStatus operationStatus = new OperationStatus();
        JSONArray jsonArray = new JSONArray();

        Long mapId = null;

        //将列表装换成map
        Map<Long,VehicleBO> vehicleMap = new HashMap<>();
        List<VehicleBO> activeVehicles = vehicleInfoApi.getActiveVehicles();
        // Indexes the cached active vehicles by id so each requested vehicle's map id can be read
        // from its live data.
        activeVehicles.forEach( vehicleBO -> vehicleMap.put(vehicleBO.getPo().getId(),vehicleBO));

        vehicleDetailVO.getVehicleIdList().forEach( workerId -> {
            VehicleBO bo = vehicleMap.get(workerId);
            // Only the first element of the returned array is used for each vehicle.
            JSONArray array = vehicleInfoApi.showVehiclesInfo(workerId, mapId);
            JSONObject object = array.getJSONObject(0);
            //删除不相关字段
            object.remove("sessionId");
            // mapId is overwritten with the value from the cached live data, replacing whatever
            // showVehiclesInfo put there.
            object.put("mapId",bo.getDto().getMapId());
            jsonArray.add(object);
        });

        operationStatus.setStatus(true);
        operationStatus.setMessage("成功");
        operationStatus.setData(jsonArray);
        return operationStatus;
    }

    @Override
    public VehicleBindGroupPO getVehicleBindGroup(Long vehicleId) {

        // With no binding, a fresh PO carrying only the vehicle id is returned so callers never
        // get null. With several bindings, only the first is used.
        List<VehicleBindGroupPO> list = vehicleInfoApi.getVehicleBindGroup(vehicleId);
        VehicleBindGroupPO vehicleBindGroupPO;
        if (CollectionUtils.isEmpty(list)){
            vehicleBindGroupPO = new VehicleBindGroupPO();
            vehicleBindGroupPO.setVehicleId(vehicleId);
        }else{
            vehicleBindGroupPO = list.get(0);
        }

        return vehicleBindGroupPO;
    }

    @Override
    public boolean updateVehicleBindGroup(Long vehicleId, Long groupId) {
        return vehicleInfoApi.updateVehicleBindGroup(vehicleId,groupId);
    }

    @Override
    public BaseResponse insertOrUpdateVehicleRestTime(VehicleRestTime vehicleRestTime){
        // The vehicle must exist among all stored vehicles (the null filter); otherwise nothing is
        // written.
        List<VehiclePO> presenceVehicles = vehicleInfoApi.getVehicleList(null);
        List<Long> list = presenceVehicles.stream().map(VehiclePO::getId).collect(Collectors.toList());
        if(!list.contains(vehicleRestTime.getVehicleId())){
            return BaseResponse.BaseResponseBuilder.buildFailed("车辆不存在");
        }

        // 同一辆车只能设置一条
        List<VehicleRestTimeDTO> vs = vehicleInfoApi.getVehicleRestTime(null);
        // The one-per-vehicle rule applies only to inserts, identified by a null id. Updates skip
        // it, so saving an existing record for vehicle 5 succeeds, while a new record for vehicle
        // 5 fails if any rest time for 5 already exists.
        if(vehicleRestTime.getId() == null && vs!=null){
            for (VehicleRestTimeDTO vehicleRestTimeDTO : vs) {
                if(vehicleRestTimeDTO.getVehicleId().equals(vehicleRestTime.getVehicleId())){
                    return  BaseResponse.BaseResponseBuilder.buildFailed("该车已存在,请勿重复添加");
                }
            }
        }

        return vehicleInfoApi.insertOrUpdateVehicleRestTime(vehicleRestTime) ? BaseResponse.BaseResponseBuilder.buildSuccess("操作成功") :
                BaseResponse.BaseResponseBuilder.buildFailed("操作失败");
    }


    @Override
    public List<VehicleRestTimeDTO> getVehicleRestTime(VehicleChargeAndRestTimeVO vehicleChargeAndRestTimeVO) {
        List<Long> vehicleIds = getUserBindDomainVehicleIds();
        // Filtered by the same domain and group rules as the charge-time list, in place, so the
        // API must return a modifiable list.
        List<VehicleRestTimeDTO> vehicleRestTime = vehicleInfoApi.getVehicleRestTime(vehicleChargeAndRestTimeVO);
        if (!CollectionUtils.isEmpty(vehicleRestTime)){
            List<Long> groupPOList = groupService.findUserGroup(null,null).stream().map(GroupPO::getId).collect(Collectors.toList());
            Map<Long, Long> map = convertToVehicleBindGroupMap();
            Iterator<VehicleRestTimeDTO> iterator = vehicleRestTime.iterator();
            while (iterator.hasNext()){
                VehicleRestTimeDTO next = iterator.next();
                Long group = map.get(next.getVehicleId());
                if(!vehicleIds.contains(next.getVehicleId()) || ( group != null && !groupPOList.contains(group)) ){
                    iterator.remove();
                }
            }
        }

        return vehicleRestTime;
    }

    /**
     * Builds a vehicle id to group id map from every binding; if a vehicle has several bindings,
     * the one iterated last wins.
     */
    private Map<Long, Long> convertToVehicleBindGroupMap() {
        Map<Long, Long> map = new HashMap<>();
        vehicleInfoApi.getVehicleBindGroup(null).forEach( e -> map.put(e.getVehicleId(),e.getGroupId()));
        return map;
    }

    @Override
    public BaseResponse deleteVehicleRestTime(Long id){
        return vehicleInfoApi.deleteVehicleRestTime(id)?
                BaseResponse.BaseResponseBuilder.buildSuccess("删除成功"):
                BaseResponse.BaseResponseBuilder.buildFailed("删除失败");
    }


    @Override
    public BaseResponse finishedOrder(Long vehicleId) {

        logger.info("the vehicle {} finish order",vehicleId);

        // Only a cached vehicle in the DISPATCHING state can finish an order; anything else fails
        // before any order lookup.
        VehicleBO vehicleBO = vehicleInfoApi.getVehicleCacheInfoById(vehicleId);
        if (vehicleBO == null ||
                !VehicleProcStateEnum.DISPATCHING.equals(vehicleBO.getProcState())){
            logger.info("this vehicle can`t finish order ==> vehicle {}",vehicleBO);
            return BaseResponse.BaseResponseBuilder.buildFailed("车辆状态错误");
        }
        OrderChainPO orderChainPO = orderInfoApi.getOrderChainPO(vehicleBO.getDto().getOrderChainId());
        OrderPO nextOrder = orderChainPO == null? null : orderInfoApi.getNextUnExecutingOrder(orderChainPO);

        // The vehicle's chain must exist and be EXECUTING, and its next unexecuted order must be
        // waiting for confirmation (CONFIRMING). Any other combination is refused with "车辆任务状态错误".
        if (orderChainPO == null ||
                OrderChainStateEnum.EXECUTING.ordinal() != orderChainPO.getStatus() ||
                nextOrder == null ||
                OrderActionEnum.CONFIRMING.getCode() != nextOrder.getAction()){
            logger.info("this orderchain can`t be finished ==> orderchain {} and order {}",orderChainPO,nextOrder);
            return BaseResponse.BaseResponseBuilder.buildFailed("车辆任务状态错误");
        }

        // Only the confirming order is passed on, together with the vehicle's cached state.
        boolean ret = orderInfoApi.finishedConfirmingOrder(vehicleBO,nextOrder);

        return  ret ? BaseResponse.BaseResponseBuilder.buildSuccess("操作成功") :
                BaseResponse.BaseResponseBuilder.buildFailed("操作失败");
    }


    @Override
    public BaseResponse setVehicleBindPoint(VehicleBindPoint vehicleBindPoint) {
        logger.info("this set vehicleBindPoint date is "+ vehicleBindPoint);
        // The bind point is written as received; no field checks are done in this layer.
        boolean ret = vehicleInfoApi.setVehicleBindPoint(vehicleBindPoint);
        return ret ?
                BaseResponse.BaseResponseBuilder.buildSuccess("操作成功"):
                BaseResponse.BaseResponseBuilder.buildFailed("操作失败");
    }



    @Override
    public List<VehicleBindPoint> getVehicleBindPoint(VehicleBindPoint vehicleBindPoint) {
        return vehicleInfoApi.getVehicleBindPoint(vehicleBindPoint);
    }



    @Override
    public BaseResponse deleteVehicleBindPoint(Long id) {
        // The API result decides between the delete success and failure messages.
        boolean ret = vehicleInfoApi.deleteVehicleBindPoint(id);

        return ret ?
                BaseResponse.BaseResponseBuilder.buildSuccess("删除成功"):
                BaseResponse.BaseResponseBuilder.buildFailed("删除失败");
    }

    /**
     * 请求车辆详细信息时，确保车辆全部在线
     */
    private boolean  check(List<Long> vehicleList){
        // A null or empty list counts as failure, so Detail refuses to return an empty result.
        if (CollectionUtils.isEmpty(vehicleList))
            return false;
        // One cache lookup per id; noneMatch stops at the first vehicle not found in the cache.
        return vehicleList.stream().noneMatch(s -> {
            VehicleBO bo = vehicleInfoApi.getVehicleCacheInfoById(s);
            return null == bo;
        });
    }
}
