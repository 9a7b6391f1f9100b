/*
 * Builds a JSON summary of vehicle counts for the caller's groups. getVehicleNum replaces the
 * request's group ids with those from the group service and fetches one page of vehicles from the
 * remote vehicle API. It then fetches the active-vehicle list once so each online vehicle's live
 * status can be looked up. Enable-state counts come from each vehicle row, while idle and charging
 * counts need a vehicle that is both online and in the active list. Every key is always written,
 * with zeros when the page is missing or empty.
 */
package com.raltafen.dispatch.app.services.analyze.vehicle.impl;

import com.alibaba.dubbo.config.annotation.Reference;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltafen.dba.paginator.Page;
import com.raltafen.dispatch.app.services.analyze.vehicle.VehicleAnalyzeService;
import com.raltafen.dispatch.app.services.group.GroupService;
import com.raltafen.vehicle.info.api.VehicleInfoApi;
import com.raltafen.vehicle.info.enums.VehicleEnableStateEnum;
import com.raltafen.vehicle.info.enums.VehicleStatusEnum;
import com.raltafen.vehicle.info.model.bo.VehicleBO;
import com.raltafen.vehicle.info.model.po.GroupPO;
import com.raltafen.vehicle.info.model.po.VehiclePOExt;
import com.raltafen.vehicle.info.model.vo.VehicleVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class VehicleAnalyzeServiceImpl implements VehicleAnalyzeService {

    @Resource
    GroupService groupService;


    @Reference(version = "${vehicle.service.version}")
    VehicleInfoApi vehicleInfoApi;

    @Override
    public JSON getVehicleNum(VehicleVO vehicleVO) {
        JSONObject object = new JSONObject();
        // A null request is rejected before any remote call is made.
        if (null == vehicleVO){
            throw new IllegalArgumentException("获取车辆数参数异常");
        }
        // The caller's group ids are overwritten, so the request object is modified and any group
        // filter it carried is lost.
        List<Long> groupList =  groupService.findUserGroup(null,null).stream().map(GroupPO::getId).collect(Collectors.toList());
        vehicleVO.setGroupIds(groupList);
        Page<VehiclePOExt> page = vehicleInfoApi.getVehiclePOList(vehicleVO);
        // 启用数
        int enableNum = 0;
        // 停运数
        int disableNum = 0;
        // 维护数
        int maintainNum = 0;
        // 在线数
        int onLineNum = 0;
        // 空闲车数
        int idleNum = 0;
        // 充电车数
        int changeNum = 0;
        // 工作车数
        int workNum = 0;
        if (null != page && !CollectionUtils.isEmpty(page.getData())){
            // all is the number of rows on the returned page, not the page's total.
            object.put("all",page.getData().size());
            Map<Long,VehicleBO> activeVehicle = new HashMap<>();
            // Active vehicles are keyed by PO id; if two share an id, the later one wins because
            // HashMap.put replaces the earlier entry.
            vehicleInfoApi.getActiveVehicles().forEach(vehicleBO -> activeVehicle.put(vehicleBO.getPo().getId(),vehicleBO));
            for (VehiclePOExt vehiclePO : page.getData()){
                // Any other value falls into none of these three counts.
                if (vehiclePO.getEnabledState() == VehicleEnableStateEnum.ENABLE.ordinal()){
                    enableNum ++;
                }else if (vehiclePO.getEnabledState() == VehicleEnableStateEnum.STOP.ordinal()){
                    disableNum ++;
                }else if (vehiclePO.getEnabledState() == VehicleEnableStateEnum.MAINTENANCE.ordinal()){
                    maintainNum++;
                }
                // A vehicle counts as online even when it has no id or is absent from the active
                // map; those cases only skip the status lookup.
                if (vehiclePO.isOnLine()){
                    onLineNum++;
                    Long id = vehiclePO.getId();
                    if (null == id){
                        continue;
                    }
                    VehicleBO vehicleBO = activeVehicle.get(id);
                    if (null == vehicleBO){
                        continue;
                    }
                    // Calling equals on the constant means a null status counts as neither idle
                    // nor charging.
                    if (VehicleStatusEnum.IDLE.equals(vehicleBO.getDto().getStatus())){
                        idleNum ++;
                    }else if (VehicleStatusEnum.CHARGING.equals(vehicleBO.getDto().getStatus())){
                        changeNum ++ ;
                    }
                }
            }
            // Every online vehicle that is not idle counts as working, charging ones included: 10
            // online, 3 idle and 2 charging give work 7.
            workNum = onLineNum - idleNum;
        }else {
            // Without data, all is 0 and each counter keeps its starting 0.
            object.put("all",0);
        }
        object.put("onLine",onLineNum);
        object.put("enable",enableNum);
        object.put("disable",disableNum);
        object.put("maintain",maintainNum);
        object.put("idle",idleNum);
        object.put("work",workNum);
        object.put("change",changeNum);
        return object;
    }
}
