// Part of the stand-in for the maker's vehicle/order server library, written from this project's callers.
package com.raltafen.vehicle.info.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltafen.dba.paginator.Page;
import com.raltafen.vehicle.info.model.OrderCountModel;
import com.raltafen.vehicle.info.model.bo.OrderChainBO;
import com.raltafen.vehicle.info.model.bo.VehicleBO;
import com.raltafen.vehicle.info.model.bo.order.OrderChainExportDto;
import com.raltafen.vehicle.info.model.po.OrderChainPO;
import com.raltafen.vehicle.info.model.po.OrderPO;
import com.raltafen.vehicle.info.model.po.OrderType;
import com.raltafen.vehicle.info.model.vo.OrderChainTemplateGroupVO;
import com.raltafen.vehicle.info.model.vo.OrderChainTemplateVO;
import com.raltafen.vehicle.info.model.vo.OrderChainVO;

import java.util.List;
import java.util.Map;

/**
 * Order chains, their orders, templates and statistics (remote service, Dubbo).
 */
public interface OrderInfoApi {

    // ---- order chains ----

    /**
     * Inserts the chain. Returns a JSONObject {"status":bool,"message":..,"data":{"orderchainId":Long}}.
     */
    JSON insertOrderChain(OrderChainBO orderChainBO);

    /** null when unknown. */
    OrderChainPO getOrderChainPO(Long orderChainId);

    /** Never null. */
    List<OrderChainPO> getOrderChainByIds(List<Long> orderChainIds);

    /** The chain's next order not yet executed, or null. */
    OrderPO getNextUnExecutingOrder(OrderChainPO orderChainPO);

    /** Never null. */
    List<OrderPO> getOrderChainDetailById(long orderChainId);

    /** The orders of all those chains. */
    List<OrderPO> getOrdersByOrderChain(List<Long> orderChainIds);

    /** Completes the vehicle's CONFIRMING order. */
    boolean finishedConfirmingOrder(VehicleBO vehicleBO, OrderPO orderPO);

    boolean updateOrderPOList(VehicleBO vehicleBO, Long orderChainId, List<OrderPO> orders, boolean override);

    boolean updateOrderChain(Long orderChainId, List<OrderPO> orders, boolean override);

    boolean cancelOrderChain(long orderChainId);

    boolean cancelOrderByVehicleId(long vehicleId, boolean isAll);

    boolean cancelWaitingOrderChains(List<Long> orderChainIds);

    boolean changeOrderChainPriority(Long orderChainId, Integer priority);

    boolean updateOrderRouteDiffusionConfig(JSONObject config);

    /** true means dispatch is allowed (no duplicate of that template is running). */
    boolean checkOrderChainTemplate(String name, Long domainId, Long groupId);

    // ---- order view ----

    /** Never null. */
    Page<OrderChainExportDto> getOrderChainPOListPage(OrderChainVO orderChainVO, Integer pageNum, Integer pageSize);

    /** Unpaged; each entry's details are never null. */
    List<OrderChainExportDto> getOrderChainPOList(OrderChainVO orderChainVO);

    List<OrderType> getOrderTypeList();

    // ---- templates ----

    boolean setOrderChainTemplateToCache(OrderChainBO orderChainBO, Long userId);

    List<OrderChainBO> getOrderChainTemplateFromCache(Long userId);

    /** null when unknown. */
    OrderChainTemplateVO getOrderChainTemplateDetail(Long orderChainTemplateId);

    boolean insertOrderChainTemplate(OrderChainTemplateVO orderChainTemplateVO);

    boolean editOrderChainTemplate(OrderChainTemplateVO orderChainTemplateVO);

    boolean deleteOrderChainTemplate(List<Long> orderChainTemplateIds);

    boolean deleteOrderInTemplate(Long orderTemplateId);

    /** pageNum, pageSize and fuzzyName may be null. */
    Page<OrderChainTemplateVO> listOrderChainTemplate(Integer pageNum, Integer pageSize, List<Long> groupIds, String fuzzyName);

    boolean enableOrderChainTemplate(Long orderChainTemplateId, Boolean enable);

    /** All templates grouped by group; never null. */
    List<OrderChainTemplateGroupVO> listOrderChainTemplateByGroupId();

    /** true means the name is free in that group. */
    boolean checkName(Long groupId, String orderChainTemplateName);

    // ---- statistics ----

    /** Number of chains in that state (OrderChainStateEnum ordinal) for the worker. */
    int getOrderChainNumByState(int state, Long workerId);

    JSON getRangeTimeTotal(Long workerId);

    /** Time label to count, in time order; never null. */
    Map<String, Integer> getVehiclesRangeTimeNum(String startTime, String endTime, Long workerId);

    List<OrderCountModel> getOrderStatistical(String startTime, String endTime, List<Long> vehicleIds);
}
