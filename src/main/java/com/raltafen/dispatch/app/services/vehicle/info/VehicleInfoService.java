package com.raltafen.dispatch.app.services.vehicle.info;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.raltafen.dba.paginator.Page;
import com.raltafen.dispatch.app.entity.BaseResponse;
import com.raltafen.dispatch.app.entity.OperationStatus;
import com.raltafen.dispatch.app.entity.user.vo.VehicleDetailVO;
import com.raltafen.vehicle.info.model.WarnlogCountModel;
import com.raltafen.vehicle.info.model.bo.VehicleBO;
import com.raltafen.vehicle.info.model.bo.VehicleChargeTimeBO;
import com.raltafen.vehicle.info.model.dto.VehicleRestTimeDTO;
import com.raltafen.vehicle.info.model.dto.VehicleTimeStaticsDto;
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
import com.raltafen.vehicle.info.model.vo.VehicleTimeStaticsInfoVo;
import com.raltafen.vehicle.info.model.vo.VehicleVO;
import com.raltafen.vehicle.info.model.vo.VehicleWarnLogVO;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

public interface VehicleInfoService {

	/**
	 * 分页查询车辆信息
	 * @param vo
	 * @return
	 */
	public Page<VehiclePOExt> getVehiclePOList(VehicleVO vo);

	/**
	 * 此接口查询可以进行调度的车辆
	 * @param domainId
	 * @return
	 */
	public List<VehiclePO> getCanDispatchVehicles(Long domainId);

	/**
	 * 查询车辆信息
	 * @param id
	 * @return
	 */
	public VehiclePOExt getVehiclePOExtById(Long id);

	/**
	 * 修改车辆信息
	 * @param po
	 * @return
	 */
	public JSON insertVehicle(VehiclePOExt po);

	/**
	 * 更新车辆信息-仅限车牌与车辆类型
	 * @param po
	 * @return
	 */
	public BaseResponse updateVehicleName(VehiclePOExt po);

	/**
	 * 查询车辆详情
	 * @param id
	 * @return
	 */
	public JSON getVehicleDetailsById(Long id);

	/**
	 * 查询车辆型号列表
	 * @param vehicleTypeId
	 * @return
	 */
	public List<ModelPO> getModelList(Long vehicleTypeId);

	/**
	 * 查询车辆类型列表
	 * @return
	 */
	public List<VehicleType> getVehicleTypeList();

	/**
	 * 删除车辆
	 * @param id
	 * @return
	 */
	public BaseResponse deleteVehicle(Long id);

	/**
	 * 更新车辆域信息
	 * @param po
	 * @return
	 */
	public BaseResponse updateVehicleBindDomain(VehiclePOExt po);

	/**
	 * 更新车辆状态信息
	 * @param id
	 * @param state
	 * @param sessionId
	 * @return
	 */
	public BaseResponse updateVehicleState(Long id, Integer state, String sessionId);

	/**
	 * 查询车辆历史轨迹
	 * @param vehicleIds
	 * @param mapId
	 * @return
	 */
	public JSONArray getVehicleRoute(List<Long> vehicleIds, Long mapId);

	/**
	 * 查询车辆警告列表
	 * @return
	 */
	public List<VehicleWarnList> getWarnList();

	/**
	 * 查询警告信息/分页返回
	 *  @param vo
	 * @return
	 */
	public Page<VehicleWarnLogExt> getVehicleWarnLogExtPage(VehicleWarnLogVO vo);

	/**
	 * 导出车辆报警信息
	 * @param vehicleWarnLogPageVo
	 * @param response
	 */
    void exportWarnLog(VehicleWarnLogVO vehicleWarnLogPageVo,
                       HttpServletResponse response) throws ParseException, IOException;

	/**
	 * 查询警告信息统计
	 * @param startTime
	 * @param endTime
	 * @param vehicleIdList
	 * @return
	 */
	public List<WarnlogCountModel> getWarnStatistical(String startTime, String endTime, List<Long> vehicleIdList);

	/**
	 * 分页查询行驶时间统计
	 * @param vo
	 * @return
	 */
	List<VehicleTimeStaticsInfoVo> getVehicleTimeStaticsPageList(VehicleTimeStaticsDto vo);

	/**
	 * 导出行驶时间统计数据
	 * @param vo
	 * @param response
	 * @throws IOException
	 */
	void exportVehicleTimeStaticsPageList(VehicleTimeStaticsDto vo, HttpServletResponse response) throws IOException;

	/**
	 * 查询车辆上报位置信息
	 * @param domainId
	 * @param vehicleId
	 * @param vehicleName
	 * @return
	 */
	JSON getVehicleLiveInfo(Long domainId, String vehicleId, String vehicleName);

	/**
	 * 查询在线车辆
	 * @return
	 */
	List<VehicleBO> getActiveVehicles();

	/**
	 * 车辆充电时间匹配
	 * @param chargeTimePO
	 * @return
	 */
	boolean insertVehicleChargeTime(VehicleChargeTimePO chargeTimePO);

	/**
	 * 车辆充电时间更新
	 * @param id
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	boolean updateVehicleChargeTime(Long id, String startTime, String endTime);

	/**
	 * 启用或停用车辆充电时间
	 * @param id
	 * @param enable
	 * @return
	 */
	boolean enableVehicleChargeTime(Long id, boolean enable);

	/**
	 * 删除车辆充电时间
	 * @param id
	 * @return
	 */
	boolean deleteVehicleChargeTime(Long id);

	/**
	 * 查询车辆的充电时间
	 * @param vo
	 * @return
	 */
	List<VehicleChargeTimeBO> getVehicleChargeTimeList(VehicleChargeAndRestTimeVO vo);

	/**
	 * 消杀事件信息上报
	 * @param vehicleDetailVo
	 * @return
	 */
	OperationStatus Detail(VehicleDetailVO vehicleDetailVo);

	/**
	 * 查询车辆绑定班组
	 * @param vehicleId
	 * @return
	 */
	VehicleBindGroupPO getVehicleBindGroup(Long vehicleId);

	/**
	 * 更新车辆绑定班组
	 * @param vehicleId
	 * @param groupId
	 * @return
	 */
	boolean updateVehicleBindGroup(Long vehicleId, Long groupId);

	/**
	 * 新增和更新车辆休整时间
	 * @param vehicleRestTime
	 * @return
	 */
	BaseResponse insertOrUpdateVehicleRestTime(VehicleRestTime vehicleRestTime);

	/**
	 * 查询车辆休整时间
	 * @param vo
	 * @return
	 */
	List<VehicleRestTimeDTO> getVehicleRestTime(VehicleChargeAndRestTimeVO vo);

	/**
	 * 删除车辆休整时间
	 * @param id
	 * @return
	 */
	BaseResponse deleteVehicleRestTime(Long id);

	/**
	 * 完成订单
	 * @param vehicleId
	 * @return
	 */
	BaseResponse finishedOrder(Long vehicleId);

	/**
	 * 设置车辆绑定点
	 * @param po
	 * @return
	 */
	BaseResponse setVehicleBindPoint(VehicleBindPoint po);

	/**
	 * 查询车辆绑定点
	 * @param po
	 * @return
	 */
	List<VehicleBindPoint> getVehicleBindPoint(VehicleBindPoint po);

	/**
	 * 删除车辆绑定点
	 * @param id
	 * @return
	 */
	BaseResponse deleteVehicleBindPoint(Long id);
}
