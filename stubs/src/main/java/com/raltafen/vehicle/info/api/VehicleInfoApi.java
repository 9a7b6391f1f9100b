// Part of the stand-in for the maker's vehicle/order server library, written from this project's callers.
package com.raltafen.vehicle.info.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.raltafen.dba.paginator.Page;
import com.raltafen.vehicle.info.model.OrderState;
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
import com.raltafen.vehicle.info.model.vo.GroupVO;
import com.raltafen.vehicle.info.model.vo.VehicleChargeAndRestTimeVO;
import com.raltafen.vehicle.info.model.vo.VehicleVO;
import com.raltafen.vehicle.info.model.vo.VehicleWarnLogVO;

import java.util.List;

/**
 * Vehicles, their cache of online robots, groups, time slots, bind points and warns (remote service, Dubbo).
 */
public interface VehicleInfoApi {

    // ---- vehicles ----

    /** Vehicles matching the query; getData() is never null, getTotal() is the full count. */
    Page<VehiclePOExt> getVehiclePOList(VehicleVO vehicleVO);

    /** All vehicles; a null query means all. */
    List<VehiclePO> getVehicleList(VehicleVO vehicleVO);

    /** null when unknown. */
    VehiclePOExt getVehiclePOExtById(Long vehicleId);

    /** null when unknown. */
    VehiclePO getVehicleById(Long vehicleId);

    /** Result object (status, message, data). */
    JSON insertVehicle(VehiclePOExt vehiclePOExt);

    boolean updateVehicleName(Long vehicleId, String name);

    boolean deleteVehicle(Long vehicleId);

    boolean updateVehicleBindDomain(Long vehicleId, Long domainId);

    /** state: see VehicleEnableStateEnum (ordinal). */
    boolean updateVehicleEnableState(Long vehicleId, Integer state);

    /** The bound domain of the vehicle with that MAC ('-' separated), or null. */
    Long getVehicleBindDomainByMac(String macAddr);

    /** (sic "Mode") null when unknown. */
    ModelPO getModeByModelId(Long modelId);

    List<ModelPO> getModelList(Long vehicleTypeId);

    List<VehicleType> getVehicleTypeList();

    // ---- online vehicles (cache) ----

    /** The online vehicles; never null. */
    List<VehicleBO> getActiveVehicles();

    /** null when the vehicle is offline. */
    VehicleBO getVehicleCacheInfoById(Long vehicleId);

    /** null when no online vehicle has that name. */
    VehicleBO getVehicleCacheInfoByName(String vehicleName);

    /** The online vehicle with that session id (robot token), or null. */
    VehicleBO queryCacheVehicleById(String sessionId);

    /**
     * Live info, one JSONObject per online vehicle with at least "id" and "sessionId";
     * a null argument means no filter.
     */
    JSONArray showVehiclesInfo(Long vehicleId, Long mapId);

    /** Order state report of a robot; the last three are optional extras (null here). */
    boolean finishedOrder(String sessionId, Long orderChainId, List<OrderState> orderStates,
                          String message, String currentPoint, String extra);

    // ---- groups ----

    /** Groups matching the query (null lists mean no filter); never null. */
    List<GroupPO> findGroupList(GroupVO groupVO);

    /** Returns the saved group with its id. */
    GroupPO addVehicleGroup(GroupPO groupPO);

    boolean updateGroup(GroupPO groupPO);

    /** Deletes the groups matching ids or domainIds. */
    boolean deleteGroup(GroupVO groupVO);

    /** Bindings of that vehicle; null means all. Never null. */
    List<VehicleBindGroupPO> getVehicleBindGroup(Long vehicleId);

    boolean updateVehicleBindGroup(Long vehicleId, Long groupId);

    // ---- charge time slots ----

    boolean insertVehicleChargeTime(VehicleChargeTimePO vehicleChargeTimePO);

    boolean updateVehicleChargeTime(Long id, String startTime, String endTime);

    boolean enableVehicleChargeTime(Long id, boolean enable);

    boolean deleteVehicleChargeTime(Long id);

    boolean batchUpdateChargeTimeType(List<Long> ids, int type);

    /** A modifiable list. */
    List<VehicleChargeTimeBO> getVehicleChargeTimeList(VehicleChargeAndRestTimeVO vehicleChargeAndRestTimeVO);

    // ---- rest time slots ----

    /** A modifiable list; a null query means all. */
    List<VehicleRestTimeDTO> getVehicleRestTime(VehicleChargeAndRestTimeVO vehicleChargeAndRestTimeVO);

    /** A null id means insert. */
    boolean insertOrUpdateVehicleRestTime(VehicleRestTime vehicleRestTime);

    boolean deleteVehicleRestTime(Long id);

    // ---- bind points ----

    boolean setVehicleBindPoint(VehicleBindPoint vehicleBindPoint);

    /** Bind points matching the non-null fields of the filter. */
    List<VehicleBindPoint> getVehicleBindPoint(VehicleBindPoint filter);

    boolean deleteVehicleBindPoint(Long id);

    // ---- warns ----

    List<VehicleWarnList> getWarnList();

    Page<VehicleWarnLogExt> getVehicleWarnLogExtPage(VehicleWarnLogVO vehicleWarnLogVO);

    List<WarnlogCountModel> getWarnStatistical(String startTime, String endTime, List<Long> vehicleIds);
}
