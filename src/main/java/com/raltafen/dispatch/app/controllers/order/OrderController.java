/*
 * Exposes REST endpoints under /order that send, replace and template a vehicle's order chains.
 * Each send or update first requires the vehicle to be found in the cache and enabled. It then
 * converts the request chain through OrderChainAdapter and resolves every order's end point code
 * to a spot id in the maps of the vehicle's bound domain. New chains go to DispatchOrderService.
 * Updated chains are written through OrderInfoApi, after which a synthetic order state for the
 * next unexecuted order is reported to VehicleInfoApi. Template endpoints mostly forward to
 * OrderInfoApi, except that listing is narrowed to the caller's groups.
 */
package com.raltafen.dispatch.app.controllers.order;

import com.alibaba.dubbo.config.annotation.Reference;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.raltafen.dba.paginator.Page;
import com.raltafen.dispatch.app.aop.AddUserLog;
import com.raltafen.dispatch.app.entity.BaseResponse;
import com.raltafen.dispatch.app.services.group.GroupService;
import com.raltafen.dispatch.app.services.order.DispatchOrderService;
import com.raltafen.map.info.api.MapInfoApi;
import com.raltafen.map.info.model.Spot;
import com.raltafen.map.info.model.custom.DomainExt;
import com.raltafen.map.info.param.QueryDomainParam;
import com.raltafen.vehicle.info.api.OrderInfoApi;
import com.raltafen.vehicle.info.api.VehicleInfoApi;
import com.raltafen.vehicle.info.enums.OrderActionEnum;
import com.raltafen.vehicle.info.enums.VehicleEnableStateEnum;
import com.raltafen.vehicle.info.model.Order;
import com.raltafen.vehicle.info.model.OrderChain;
import com.raltafen.vehicle.info.model.OrderState;
import com.raltafen.vehicle.info.model.adapter.OrderChainAdapter;
import com.raltafen.vehicle.info.model.bo.OrderChainBO;
import com.raltafen.vehicle.info.model.bo.VehicleBO;
import com.raltafen.vehicle.info.model.po.GroupPO;
import com.raltafen.vehicle.info.model.po.OrderChainPO;
import com.raltafen.vehicle.info.model.po.OrderPO;
import com.raltafen.vehicle.info.model.vo.OrderChainTemplateGroupVO;
import com.raltafen.vehicle.info.model.vo.OrderChainTemplateVO;
import com.raltafen.vehicle.info.model.vo.UpdateOrder2VO;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/order")
public class OrderController {
    /**
     * Shared by all endpoints to trace request bodies and the reason a vehicle was refused.
     */
    private static final Logger logger = LoggerFactory.getLogger(OrderController.class);

    /**
     * Remote map service; the version is resolved from the property placeholder, and it supplies
     * domain map ids and spots by code.
     */
    @Reference(version = "${map.service.version}")
    MapInfoApi mapInfoApi;

    /**
     * Remote vehicle service, used for cached vehicle lookups and for reporting order states.
     */
    @Reference(version = "${vehicle.service.version}")
    VehicleInfoApi vehicleInfoApi;

    /**
     * Remote order service, which persists order lists and chains and backs every template
     * endpoint.
     */
    @Reference(version = "${order.service.version}")
    OrderInfoApi orderInfoApi;

    /**
     * Local bean that performs the actual dispatch of a newly built chain.
     */
    @Resource
    DispatchOrderService dispatchOrderService;

    /**
     * Local bean whose user-group list limits which templates can be listed.
     */
    @Resource
    GroupService groupService;

    /**
     * 根据车辆code去发送订单，订单一定是标准形式
     *
     * @param mapId
     * @param sessionId
     * @param orderChain
     * @param request
     */
    @AddUserLog
    @PostMapping(value = "/makeOrder")
    public JSON makeOrder(@RequestParam(value = "mapId", required = false) Long mapId, // 区域id,也就是楼层
                          @RequestParam(value = "sessionId", required = true) String sessionId, // 默认车辆code
                          @RequestBody OrderChain orderChain, // 请求体的任务内容
                          HttpServletRequest request) {
        // The vehicle is accepted only if it exists in the cache and its enabled state equals
        // ENABLE's ordinal. Success returns the dispatch service's response directly, so only
        // failure paths reach the JSON object built below.
        boolean ret = false;
        // 获取车辆 BO 信息
        VehicleBO vehicleBO = vehicleInfoApi.queryCacheVehicleById(sessionId);

        // 车辆BO存在&该车辆可调度
        if (vehicleBO != null && vehicleBO.getPo().getEnabledState() == VehicleEnableStateEnum.ENABLE.ordinal()) {
            // Logs the raw request chain before conversion, so it can be compared with the adapted
            // BO logged next.
            logger.info(orderChain.toString());

            // 判断任务链非空，执行下单步骤
            if (!CollectionUtils.isEmpty(orderChain.getOrderList())) {
                // 任务更新适配器
                OrderChainBO orderChainBO = new OrderChainAdapter(orderChain);
                // The adapted BO is logged separately because all later steps read its orders and
                // PO, not the raw request chain.
                logger.info("after adapter the orderChainBO is [{}]", orderChainBO.toString());

                // The adapted order list is checked on its own, because spot resolution and
                // dispatch both iterate the BO's orders.
                if (!CollectionUtils.isEmpty(orderChainBO.getOrders())) {
                    // updateOrderChainPO
                    if (updateOrderChainPOInfo(vehicleBO, orderChainBO)) {
                        // 确定每个订单的终点
                        if (determineOrderSpot(vehicleBO, orderChainBO)) {
                            // 执行任务分发
                            return dispatchOrderService.doDispatch(orderChainBO, true);
                        }
                    }
                }
            }
        } else {
            // Covers both a vehicle missing from the cache (logged as null) and one that exists
            // but is not enabled.
            logger.info("this vehicle does not allow dispatch order, vehicleBo:" + vehicleBO);
        }
        // Reached when the vehicle is refused, the request or adapted order list is empty, or spot
        // resolution fails. In each case status is false with the failure message.
        JSONObject object = new JSONObject();
        object.put("status", ret);
        object.put("message", ret ? "发送任务成功" : "发送任务失败");
        return object;
    }

    /**
     * 该接口用来给已有订单制定任务链更新
     * 注意 只能更新 待执行的任务节点，比如将已执行的订单删除后设置新path，会造成错误
     *
     * @param sessionId   车辆名称
     * @param override    是否覆盖更新（当前未使用，始终覆盖该任务链任务列表）
     * @param orderChain
     * @return
     */
    @PostMapping(value = "/updateOrder")
    public BaseResponse updateOrder(@RequestParam(value = "sessionId", required = true) String sessionId, // 默认车辆code
                                    @RequestParam(value = "override", defaultValue = "true") boolean override,
                                    @RequestBody OrderChain orderChain) {
        // Identifies the vehicle by session id. The order chain to change is taken from the
        // vehicle's DTO, not from the request body.
        logger.info("the vehicle [" + sessionId + "] update orderchain:" + orderChain);
        // 获取车辆 BO 信息
        VehicleBO vehicleBO = vehicleInfoApi.queryCacheVehicleById(sessionId);

        // 车辆BO存在&车辆状态值为可执行车辆
        if (vehicleBO != null && vehicleBO.getPo().getEnabledState() == VehicleEnableStateEnum.ENABLE.ordinal()) {
            // Conversion happens only after the vehicle check, so a refused vehicle never reaches
            // the adapter.
            OrderChainBO orderChainBO = new OrderChainAdapter(orderChain);
            // This is the BO's own list, so the indexes written by sortList are the ones that get
            // persisted.
            List<OrderPO> orderPOList = orderChainBO.getOrders();
            if (!CollectionUtils.isEmpty(orderPOList)) {
                // Resolution runs before indexing or writing. An unknown end point code, or an
                // order with no action, fails the update before anything is persisted.
                if (determineOrderSpot(vehicleBO, orderChainBO)) {
                    // 给每个Order按列表顺序设置Index
                    sortList(orderPOList);
                    // 更新相应车辆BO的订单链中的订单
                    boolean ret = orderInfoApi.updateOrderPOList(vehicleBO, vehicleBO.getDto().getOrderChainId(), orderPOList, true);
                    // 更新成功
                    if (ret) {
                        // 获取相应车辆BO的订单链信息
                        OrderChainPO orderChainPO = orderInfoApi.getOrderChainPO(vehicleBO.getDto().getOrderChainId());
                        // Runs only after the order list was written. The chain PO is re-read so
                        // the next unexecuted order reflects the new list.
                        logger.info("Fake Order Completed Signal, Cause update order list");

                        // 获取该订单执行链的设置好的下一个未执行的订单
                        OrderPO nextOrder = orderInfoApi.getNextUnExecutingOrder(orderChainPO);
                        // 给车辆bo创建一个假的订单完成通知
                        OrderState fake = new OrderState();
                        // The state, action and order id describe the next unexecuted order. It is
                        // reported to finishedOrder as a one-element list, with the three trailing
                        // arguments passed as null.
                        fake.setState(1);
                        fake.setAction(OrderActionEnum.converter(nextOrder.getAction()));
                        fake.setOrderId(nextOrder.getId());
                        vehicleInfoApi.finishedOrder(vehicleBO.getDto().getSessionId(), orderChainPO.getId(), Lists.newArrayList(fake), null, null, null);

                        // Success is returned only when both the list update and the state report
                        // completed without throwing.
                        return BaseResponse.BaseResponseBuilder.buildSuccess("update Order success");
                    }
                }
            }
        } else {
            // Same refusal log as makeOrder: the vehicle is absent or not enabled.
            logger.info("this vehicle does not allow dispatch order, vehicleBo:" + vehicleBO);
        }

        // Reached on refusal, an empty adapted list, failed spot resolution, or updateOrderPOList
        // returning false.
        return BaseResponse.BaseResponseBuilder.buildFailed("update Order fail");
    }

    /**
     * 更新order chain po info
     * set workerId && set domainId && set mapId
     *
     * @param vehicleBO
     * @param orderChain
     */
    private boolean updateOrderChainPOInfo(VehicleBO vehicleBO, OrderChainBO orderChain) {
        // Copies the worker id, the bound domain id and the map id from the vehicle onto the chain
        // PO. It always returns true, so makeOrder's check on it never short-circuits.
        orderChain.getPo().setWorkerId(vehicleBO.getPo().getId());
        orderChain.getPo().setDomainId(vehicleBO.getBindDomainId());
        orderChain.getPo().setMapId(vehicleBO.getDto().getMapId());
        return true;
    }

    /**
     * 在车辆绑定区域的地图中查找每个订单的终点，并设置终点id
     * @param vehicleBO
     * @param orderChainBO
     * @return
     */
    private boolean determineOrderSpot(VehicleBO vehicleBO, OrderChainBO orderChainBO) {
        // Builds a domain query holding only the vehicle's bound domain id. The page argument is
        // passed as null.
        QueryDomainParam param = new QueryDomainParam();
        ArrayList<Long> list = new ArrayList<>();
        List<Long> mapIds = null;
        list.add(Long.valueOf(vehicleBO.getBindDomainId()));
        param.setDomainIds(list);
        Page<DomainExt> domainList = mapInfoApi.getDomainExtList(param, null);
        if (domainList != null && !CollectionUtils.isEmpty(domainList.getData())) {
            // Only the first returned domain's map ids are used.
            mapIds = domainList.getData().get(0).getMapIds();
        }
        // A domain with no maps, or no domain found, fails the whole chain before any order is
        // examined.
        if (CollectionUtils.isEmpty(mapIds)) {
            logger.warn("can`t find map in domain:[" + vehicleBO.getBindDomainId() + "]");
            return false;
        }
        // 遍历订单列表
        for (OrderPO order : orderChainBO.getOrders()) {
            // Maps are searched in list order and the first map holding the code wins. For
            // example, with mapIds [3, 7] and the code present in both, map 3's spot is used.
            Spot endSpot = null;
            // 查询该点id的信息
            for (Long mapId : mapIds) {
                Spot spot = mapInfoApi.getSpotByCode(mapId, order.getEndPointCode());
                if (spot != null) {
                    endSpot = spot;
                    break;
                }
            }

            // 点id信息查询为空
            if (endSpot == null) {
                // Returns at the first unresolved order. Orders earlier in the list have already
                // had their endPointId set, so the BO may be partly modified.
                logger.warn("can`t find spot according to order endSpot " + order.getEndPointCode());
                return false;
            }

            // The action is checked only after the spot lookup succeeds, and a null action fails
            // the chain.
            if (order.getAction() == null) {
                logger.warn("order action can not be null order:" + order);
                return false;
            }
            // 设置点ID
            order.setEndPointId(endSpot.getId());
        }
        // True means every order now carries the id of a spot found in the domain's maps.
        return true;
    }

    /**
     * 给订单列表对应的index排序
     * @param orderPOList
     */
    private void sortList(List<OrderPO> orderPOList) {
        // Indexes follow list position starting at zero. Three orders receive indexes 0, 1 and 2,
        // overwriting any index sent in the request.
        for (int i = 0; i < orderPOList.size(); i++) {
            orderPOList.get(i).setOrderIndex(i);
        }
    }

    /**
     * 该接口用来给已有订单制定任务链更新
     * 注意 只能更新 待执行的任务节点，比如将已执行的订单删除后设置新path，会造成错误
     *
     * @param updateOrder2VO
     * @return
     */
    @PostMapping(value = "/updateOrder2")
    public BaseResponse updateOrder2(@RequestBody UpdateOrder2VO updateOrder2VO) {

        // Unlike updateOrder, this endpoint looks the vehicle up by name from the body.
        String vehicleName = updateOrder2VO.getVehicleName();
        OrderChain orderChain = updateOrder2VO.getOrderChain();
        VehicleBO vehicleBO = vehicleInfoApi.getVehicleCacheInfoByName(vehicleName);
        List<Order> orderList = orderChain.getOrderList();
        // The raw request list is checked before the chain is fetched or converted.
        if (CollectionUtils.isEmpty(orderList)) {
            return BaseResponse.BaseResponseBuilder.buildFailed("任务改派时必须存在新任务");
        }
        // The chain is read by the body's chain id before the update, and this object is later
        // handed to finishWaitOrder.
        OrderChainPO orderChainPO = orderInfoApi.getOrderChainPO(orderChain.getOrderChainId());

        // 任务更新适配器
        OrderChainBO orderChainBO = new OrderChainAdapter(orderChain);
        // Same list object as the BO's orders, so indexing below mutates what is written.
        List<OrderPO> orderPOList = orderChainBO.getOrders();

        // 车辆BO存在&该车辆可调度
        if (vehicleBO != null && vehicleBO.getPo().getEnabledState() == VehicleEnableStateEnum.ENABLE.ordinal()
                && !CollectionUtils.isEmpty(orderPOList)) {
            if (determineOrderSpot(vehicleBO, orderChainBO)) {
                // 给每个Order按列表顺序设置Index
                sortList(orderPOList);

                // Writes by the chain id from the body, not by the vehicle's current chain id as
                // updateOrder does.
                boolean ret = orderInfoApi.updateOrderChain(orderChain.getOrderChainId(), orderPOList, true);

                // 更新成功
                if (ret) {
                    // 假任务完成通知
                    finishWaitOrder(vehicleBO, orderChainPO);

                    // Success requires both the chain update and the follow-up state report.
                    return BaseResponse.BaseResponseBuilder.buildSuccess("update Order success");
                }
            }
        }
        // Reached on a refused vehicle, an empty adapted list, failed spot resolution, or a false
        // update result.
        return BaseResponse.BaseResponseBuilder.buildFailed("update Order fail");
    }

    /**
     * 更新一个orderChainPO，这里是假的任务完成通知
     * access orderInfo 里设置完成任务过程
     * @param vehicleBO
     * @param orderChainPO
     */
    private void finishWaitOrder(VehicleBO vehicleBO, OrderChainPO orderChainPO) {
        // Same sequence as the inline block in updateOrder: find the next unexecuted order of the
        // chain and report it to the vehicle service.
        logger.info("Fake Order Completed Signal, Cause update order list");

        // 获取该订单链id下的下一个要执行的订单po
        OrderPO nextOrder = orderInfoApi.getNextUnExecutingOrder(orderChainPO);

        // 车辆信息回调
        OrderState fake = new OrderState();
        // The state is built from the next order's id and its action converted to OrderActionEnum.
        // The call also sends the chain id and three null arguments.
        fake.setState(1);
        fake.setAction(OrderActionEnum.converter(nextOrder.getAction()));
        fake.setOrderId(nextOrder.getId());

        // 完成订单信息调用
        vehicleInfoApi.finishedOrder(vehicleBO.getDto().getSessionId(), orderChainPO.getId(), Lists.newArrayList(fake), null, null, null);
    }

    /**
     * 根据传进来的Order详细信息设置订单的终点及各属性值，Order未给出的属性取终点的值
     * @param endSpot
     * @param order
     * @param orderPO
     */
    private void setOrderPoInfo(Spot endSpot, Order order, OrderPO orderPO) {
        // The end point id, end point code and action are always taken as given, from the spot and
        // the order respectively.
        orderPO.setEndPointId(endSpot.getId());
        orderPO.setEndPointCode(endSpot.getCode());
        orderPO.setAction(order.getAction());

        // layingOff, orient and offset each fall back to the spot independently. An order with
        // only offset set takes layingOff and orient from the spot and its own offset.
        if (order.getLayingOff() != null) {
            orderPO.setLayingoff(order.getLayingOff());
        } else {
            orderPO.setLayingoff(endSpot.getLayingOff());
        }
        if (order.getOrient() != null) {
            orderPO.setOrient(order.getOrient());
        } else {
            orderPO.setOrient(endSpot.getOrient());
        }
        if (order.getOffset() != null) {
            orderPO.setOffset(order.getOffset());
        } else {
            orderPO.setOffset(endSpot.getOffset());
        }
    }


    /**
     * 任务链模板添加
     * @param orderChainTemplateVO
     * @return
     */
    @PostMapping(value = "/template/insertOrderChainTemplate")
    public BaseResponse insertOrderChainTemplate(@RequestBody OrderChainTemplateVO orderChainTemplateVO) {
        // Forwards the VO unchanged, and the response reflects only the service's boolean.
        boolean b = orderInfoApi.insertOrderChainTemplate(orderChainTemplateVO);
        if (b) {
            return BaseResponse.BaseResponseBuilder.buildSuccess("任务链模板添加成功");
        }
        return BaseResponse.BaseResponseBuilder.buildFailed("任务链模板添加失败");
    }


    /**
     * Editing forwards the whole VO. Any field rules are applied by the order service.
     */
    @PostMapping(value = "/template/editOrderChainTemplate")
    public BaseResponse editOrderChainTemplate(@RequestBody OrderChainTemplateVO orderChainTemplateVO) {
        boolean b = orderInfoApi.editOrderChainTemplate(orderChainTemplateVO);
        if (b) {
            return BaseResponse.BaseResponseBuilder.buildSuccess("任务链模板修改成功");
        }
        return BaseResponse.BaseResponseBuilder.buildFailed("任务链模板修改失败");
    }

    /**
     * The single id is wrapped in a list because the service deletes templates in batches.
     */
    @GetMapping(value = "/template/deleteOrderChainTemplate")
    public BaseResponse deleteOrderChainTemplate(@RequestParam Long orderChainTemplateId) {
        boolean b = orderInfoApi.deleteOrderChainTemplate(Lists.newArrayList(orderChainTemplateId));
        if (b) {
            return BaseResponse.BaseResponseBuilder.buildSuccess("删除任务链模板成功");
        }
        return BaseResponse.BaseResponseBuilder.buildFailed("删除任务链模板失败");
    }

    /**
     * Deletes one order inside a template, not the template itself.
     */
    @GetMapping(value = "/template/deleteOrderTemplate")
    public BaseResponse deleteOrderTemplate(@RequestParam Long orderTemplateId) {
        boolean b = orderInfoApi.deleteOrderInTemplate(orderTemplateId);
        if (b) {
            return BaseResponse.BaseResponseBuilder.buildSuccess("删除任务链模板子任务成功");
        }
        return BaseResponse.BaseResponseBuilder.buildFailed("删除任务链模板子任务失败");
    }

    @GetMapping(value = "/template/getOrderChainTemplate")
    public Page<OrderChainTemplateVO> getOrderChainTemplate(@RequestParam(required = false) Integer pageNum, @RequestParam(required = false) Integer pageSize,
                                                            @RequestParam(required = false) List<Long> groupIds, @RequestParam(required = false) String fuzzyName) {
        // Group ids come from the current user's groups as found by findUserGroup with null
        // arguments.
        List<Long> userGroupIds = groupService.findUserGroup(null, null).stream().map(GroupPO::getId).collect(Collectors.toList());
        if (groupIds != null && groupIds.size() > 0) {
            // The requested ids are copied before retainAll so the bound parameter list is not
            // mutated. Requested [1, 2, 5] with user groups [2, 5, 9] leaves [2, 5]. With no
            // overlap an empty list is passed on.
            groupIds = Lists.newArrayList(groupIds);
            groupIds.retainAll(userGroupIds);
        } else {
            // With no or empty groupIds, all of the user's groups are used.
            groupIds = userGroupIds;
        }
        return orderInfoApi.listOrderChainTemplate(pageNum, pageSize, groupIds, fuzzyName);
    }

    @GetMapping(value = "/template/changeEnable")
    public BaseResponse enableOrderChainTemplate(@RequestParam Long orderChainTemplateId, @RequestParam Boolean enable) {
        // The enable flag is passed through, and either true or false is reported with the same
        // success text.
        boolean b = orderInfoApi.enableOrderChainTemplate(orderChainTemplateId, enable);
        if (b) {
            return BaseResponse.BaseResponseBuilder.buildSuccess("操作成功");
        }
        return BaseResponse.BaseResponseBuilder.buildFailed("操作失败");
    }

    @GetMapping(value = "/template/listAllTemplateName")
    public List<OrderChainTemplateGroupVO> listAllTemplateName() {
        // Returns the service's grouped template names without any user-group filtering.
        return orderInfoApi.listOrderChainTemplateByGroupId();
    }

    @GetMapping(value = "/template/getOrderChainTemplateDetail")
    public OrderChainTemplateVO getOrderChainTemplateDetail(@RequestParam Long orderChainTemplateId) {
        // Returns whatever the service gives, including null for an unknown id.
        return orderInfoApi.getOrderChainTemplateDetail(orderChainTemplateId);
    }

    @GetMapping(value = "/template/checkName")
    public BaseResponse checkName(@RequestParam Long groupId, @RequestParam String orderChainTemplateName) {
        // A true result means the name is free in that group; false is reported as the name
        // already existing.
        if (orderInfoApi.checkName(groupId, orderChainTemplateName)) {
            return BaseResponse.BaseResponseBuilder.buildSuccess("");
        }
        return BaseResponse.BaseResponseBuilder.buildFailed("任务链模板名称已存在");
    }
}
