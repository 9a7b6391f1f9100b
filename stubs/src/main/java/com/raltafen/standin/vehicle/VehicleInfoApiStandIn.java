// Stand-in (work in progress) for the maker's VehicleInfoApi server, exported through Dubbo inside this process.
package com.raltafen.standin.vehicle;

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
import com.raltafen.vehicle.info.api.VehicleInfoApi;
import com.alibaba.dubbo.config.annotation.Service;

@Service(version = "${vehicle.service.version}")
public class VehicleInfoApiStandIn implements VehicleInfoApi {

    /** Used by the order stand-in: the online robot starts executing the chain (DISPATCHING). */
    public void startChain(Long vehicleId, Long orderChainId) {
        throw new UnsupportedOperationException();
    }

    /** Used by the order stand-in: the robot has no chain any more and is idle. */
    public void freeRobot(Long vehicleId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Page<VehiclePOExt> getVehiclePOList(VehicleVO vehicleVO) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<VehiclePO> getVehicleList(VehicleVO vehicleVO) {
        throw new UnsupportedOperationException();
    }

    @Override
    public VehiclePOExt getVehiclePOExtById(Long vehicleId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public VehiclePO getVehicleById(Long vehicleId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public JSON insertVehicle(VehiclePOExt vehiclePOExt) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean updateVehicleName(Long vehicleId, String name) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean deleteVehicle(Long vehicleId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean updateVehicleBindDomain(Long vehicleId, Long domainId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean updateVehicleEnableState(Long vehicleId, Integer state) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Long getVehicleBindDomainByMac(String macAddr) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ModelPO getModeByModelId(Long modelId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<ModelPO> getModelList(Long vehicleTypeId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<VehicleType> getVehicleTypeList() {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<VehicleBO> getActiveVehicles() {
        throw new UnsupportedOperationException();
    }

    @Override
    public VehicleBO getVehicleCacheInfoById(Long vehicleId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public VehicleBO getVehicleCacheInfoByName(String vehicleName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public VehicleBO queryCacheVehicleById(String sessionId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public JSONArray showVehiclesInfo(Long vehicleId, Long mapId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean finishedOrder(String sessionId, Long orderChainId, List<OrderState> orderStates, String message, String currentPoint, String extra) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<GroupPO> findGroupList(GroupVO groupVO) {
        throw new UnsupportedOperationException();
    }

    @Override
    public GroupPO addVehicleGroup(GroupPO groupPO) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean updateGroup(GroupPO groupPO) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean deleteGroup(GroupVO groupVO) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<VehicleBindGroupPO> getVehicleBindGroup(Long vehicleId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean updateVehicleBindGroup(Long vehicleId, Long groupId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean insertVehicleChargeTime(VehicleChargeTimePO vehicleChargeTimePO) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean updateVehicleChargeTime(Long id, String startTime, String endTime) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean enableVehicleChargeTime(Long id, boolean enable) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean deleteVehicleChargeTime(Long id) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean batchUpdateChargeTimeType(List<Long> ids, int type) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<VehicleChargeTimeBO> getVehicleChargeTimeList(VehicleChargeAndRestTimeVO vehicleChargeAndRestTimeVO) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<VehicleRestTimeDTO> getVehicleRestTime(VehicleChargeAndRestTimeVO vehicleChargeAndRestTimeVO) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean insertOrUpdateVehicleRestTime(VehicleRestTime vehicleRestTime) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean deleteVehicleRestTime(Long id) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean setVehicleBindPoint(VehicleBindPoint vehicleBindPoint) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<VehicleBindPoint> getVehicleBindPoint(VehicleBindPoint filter) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean deleteVehicleBindPoint(Long id) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<VehicleWarnList> getWarnList() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Page<VehicleWarnLogExt> getVehicleWarnLogExtPage(VehicleWarnLogVO vehicleWarnLogVO) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<WarnlogCountModel> getWarnStatistical(String startTime, String endTime, List<Long> vehicleIds) {
        throw new UnsupportedOperationException();
    }
}
