/*
 * Validates and dispatches order chains for vehicles, and passes cancel, priority, template and
 * route-config requests through to remote Dubbo services. doDispatch runs the common checks in
 * checkOrderChainCommonParam and resolves every order's end point against the spots of the
 * domain's enabled maps. It then fills chain and order defaults through setChainPo and setOrderPo,
 * reserves a charging station when needed, inserts the chain remotely and signs the station with
 * the new chain id. makeOrderChainTemplate merges stored templates into one chain via
 * buildingOrderChainBo and sends it down the same path. Failures come back as a JSON object built
 * by failResult instead of as exceptions.
 */
package com.raltafen.dispatch.app.services.order.impl;

import com.alibaba.dubbo.config.annotation.Reference;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.raltafen.device.management.api.InnerDeviceManagementApi;
import com.raltafen.device.management.model.enums.StationStateEnum;
import com.raltafen.device.management.model.po.ChargingStationPO;
import com.raltafen.dispatch.app.config.shiro.token.Identity;
import com.raltafen.dispatch.app.config.shiro.token.RobToken;
import com.raltafen.dispatch.app.config.shiro.token.ThirdPartyToken;
import com.raltafen.dispatch.app.entity.User;
import com.raltafen.dispatch.app.services.order.DispatchOrderService;
import com.raltafen.map.info.api.MapInfoApi;
import com.raltafen.map.info.model.Map;
import com.raltafen.map.info.model.Spot;
import com.raltafen.vehicle.info.api.OrderInfoApi;
import com.raltafen.vehicle.info.api.VehicleInfoApi;
import com.raltafen.vehicle.info.enums.OrderActionEnum;
import com.raltafen.vehicle.info.enums.OrderChainStateEnum;
import com.raltafen.vehicle.info.enums.OrderLayingOffEnum;
import com.raltafen.vehicle.info.enums.OrderOrientEnum;
import com.raltafen.vehicle.info.model.bo.OrderChainBO;
import com.raltafen.vehicle.info.model.po.OrderChainPO;
import com.raltafen.vehicle.info.model.po.OrderPO;
import com.raltafen.vehicle.info.model.vo.OrderChainTemplateVO;
import com.raltafen.vehicle.info.model.vo.OrderTemplateVO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.shiro.SecurityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class DispatchOrderServiceImpl implements DispatchOrderService {

    private static final Logger logger = LoggerFactory.getLogger(DispatchOrderServiceImpl.class);

    /**
     * Remote Dubbo service proxies; each version is read from a configuration property, so the
     * provider that gets injected depends on the deployed settings.
     */
    @Reference(version = "${map.service.version}")
    MapInfoApi mapInfoApi;

    @Reference(version = "${vehicle.service.version}")
    VehicleInfoApi vehicleInfoApi;

    @Reference(version = "${order.service.version}")
    OrderInfoApi orderInfoApi;

    @Reference(version = "${device.management.version}")
    InnerDeviceManagementApi innerDeviceManagementApi;

    /**
     * 下发任务链公共校验方法
     */
    private JSON checkOrderChainCommonParam(OrderChainBO orderChainBO) {

        // Returns null when every check passes, otherwise the result for the first failing check.
        // The checks run in a fixed order: worker, orders, orient, layingoff, info, then template
        // name. Only the first problem is reported.
        OrderChainPO orderChainPO = orderChainBO.getPo();
        if (null != orderChainPO && null != orderChainPO.getDomainId()) {
            Long workerId = orderChainPO.getWorkerId();
            // A null workerId is allowed and skips the lookup; only a given id that the vehicle
            // service cannot find fails.
            if (null != workerId && null == vehicleInfoApi.getVehicleById(workerId)) {
                logger.warn("Can not dispatch orderChain [{}] caused by workerId is illegal", orderChainBO);
                return failResult("指定车辆不存在，任务添加失败");
            }
            List<OrderPO> orders = orderChainBO.getOrders();
            if (CollectionUtils.isEmpty(orders)) {
                logger.warn("Can not dispatch orderChain [{}] caused by target not contains any order", orderChainBO);
                return failResult("子任务不存在，任务添加失败");
            }
            // Null orient or layingoff values pass here because setOrderPo later fills them from
            // the end spot; only a non-null code with no enum match fails.
            boolean orientIllegal = orders.stream().anyMatch(orderPO -> {
                Integer orient = orderPO.getOrient();
                return null != orient && null == OrderOrientEnum.getOrientByCode(orient);
            });
            if (orientIllegal) {
                logger.warn("Can not dispatch orderChain [{}] caused by target maybe contains orient illegal order", orderChainBO);
                return failResult("子任务对接方向不合法，任务添加失败");
            }
            boolean layingOffIllegal = orders.stream().anyMatch(orderPO -> {
                Integer layingoff = orderPO.getLayingoff();
                return null != layingoff && null == OrderLayingOffEnum.getLayingOffByCode(layingoff);
            });
            if (layingOffIllegal) {
                logger.warn("Can not dispatch orderChain [{}] caused by target maybe contains layingOff illegal order", orderChainBO);
                return failResult("子任务上下料属性不合法，任务添加失败");
            }
            // Orders with an empty info string are skipped. Each remaining info must parse as a
            // JSON array whose elements pass checkOrderInfoDetail, and any parse error counts as
            // illegal.
            List<OrderPO> collect = orders.stream().filter(orderPO -> !StringUtils.isEmpty(orderPO.getInfo())).collect(Collectors.toList());
            boolean infoIllegal = false;
            if (collect.size() > 0){
                infoIllegal = collect.stream().anyMatch(orderPO -> {
                    try {
                        JSONArray jsonArray = JSONArray.parseArray(orderPO.getInfo());
                        return !checkOrderInfoDetail(jsonArray);
                    } catch (Exception e) {
                        return true;
                    }
                });
            }
           if (infoIllegal) {
                logger.warn("Can not dispatch orderChain [{}] caused by target maybe contains info illegal order", orderChainBO);
                return failResult("子任务INFO参数格式不合法，任务添加失败");
            }
            //附加参数名称 与域不重复
            if (!StringUtils.isEmpty(orderChainPO.getName()) && null != orderChainPO.getGroupId()) {
                // This check runs only when both name and group are present; a false answer from
                // the order service blocks the dispatch.
                boolean result = orderInfoApi.checkOrderChainTemplate(orderChainPO.getName(), orderChainPO.getDomainId(), orderChainPO.getGroupId());
                if (!result) {
                    logger.warn("Can not dispatch orderChain [{}] caused by orderChainTemplate [{}] No repetition", orderChainBO, orderChainPO.getName());
                    return failResult("任务链模板不允许重复下发, 任务添加失败");
                }
            }
            return null;
        }
        // Reached when the chain po or its domain id is null.
        logger.warn("Can not dispatch orderChain [{}] caused by target not contains domain info", orderChainBO);
        return failResult("任务添加失败");
    }

    /**
     * info 格式校验
     */
    private boolean checkOrderInfoDetail(JSONArray jsonArray) {
        // Each element is re-serialized and parsed as a JSON object and must have exactly one key.
        // For example, [{"a":1},{"b":2}] passes while [{"a":1,"b":2}] fails. An empty array passes
        // because allMatch is true on no elements. A non-object element makes parseObject throw,
        // which the caller treats as illegal.
        boolean result = jsonArray.stream().allMatch(object -> {
            JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(object));
            Set<String> set = jsonObject.keySet();
            if (set.size() != 1){
                return false;
            }
            return true;
        });
        return result;
    }

    /**
     * 下发任务
     */
    @Override
    public JSON doDispatch(OrderChainBO orderChain, boolean defaultSort) {
        // A null chain throws IllegalArgumentException rather than returning a fail result.
        Assert.notNull(orderChain, "任务下发请求参数非法");
        logger.info(orderChain.toString());
        JSON failMessage = checkOrderChainCommonParam(orderChain);
        if (null != failMessage) {
            return failMessage;
        }
        List<Map> enabledMapsByDomain = mapInfoApi.getEnabledMapsByDomain(orderChain.getPo().getDomainId());
        if (CollectionUtils.isEmpty(enabledMapsByDomain)) {
            logger.warn("Can not dispatch orderChain [{}] caused by domainId maybe illegal", orderChain);
            return failResult("指定区域不包含可用地图，任务添加失败");
        }
        //存在Code的MAP
        java.util.Map<Long, Spot> spotIdContainer = enabledMapsByDomain.stream().map(Map::getSpots).flatMap(Collection::stream).collect(Collectors.toMap(Spot::getId, Function.identity()));
        java.util.Map<String, Spot> spotCodeContainer = enabledMapsByDomain.stream().map(Map::getSpots).flatMap(Collection::stream).collect(Collectors.toMap(Spot::getCode, Function.identity(), (first, other) -> first));

        // An order is resolved by endPointId when set, otherwise by endPointCode. The first order
        // whose spot is in neither index fails the whole chain before anything is mutated.
        Optional<OrderPO> notExistSpot = orderChain.getOrders().stream().filter(s -> {
            Long endPointId = s.getEndPointId();
            if (null != endPointId) {
                return spotIdContainer.get(endPointId) == null;
            }
            String endPointCode = s.getEndPointCode();
            return spotCodeContainer.get(endPointCode) == null;
        }).findFirst();
        if (notExistSpot.isPresent()) {
            logger.warn("Can not dispatch orderChain caused by order [{}] endPoint not exist", notExistSpot.get());
            return failResult("部分点位不存在，任务添加失败");
        }
        // Defaults are filled only after all checks pass. setOrderPo relies on the check above,
        // since it dereferences the looked-up spot without a null test.
        setChainPo(orderChain);
        setOrderPo(orderChain, defaultSort, spotIdContainer, spotCodeContainer);
        ChargingStationPO station = null;
        // A station is reserved only for default-sorted chains whose first order charges. The
        // earlier checks guarantee the order list is non-empty. Reserving happens before
        // insertion, so when no station can be held nothing is inserted.
        if (defaultSort && orderChain.getOrders().get(0).getAction() == OrderActionEnum.CHARGE.getCode()) {
            // By now setOrderPo has filled endPointId from the resolved spot, so
            // reserveChargingStation can look the spot up by id even when the order only carried a
            // code.
            station = reserveChargingStation(orderChain);
            if(station == null) {
                logger.warn("Can not dispatch orderChain {} caused by is charge order and can`t find available station", orderChain);
                return failResult("未能占用充电桩");
            }
        }
        JSONObject json = (JSONObject) orderInfoApi.insertOrderChain(orderChain);
        // The station is signed with the chain id that the insert call returns under
        // data.orderchainId, when there is one.
        JSONObject data = json.getJSONObject("data");
        if (station != null && data != null) {
            innerDeviceManagementApi.signOrder(station.getId(), data.getLong("orderchainId"));
        }
        return json;
    }
    //预留充电桩
    private ChargingStationPO reserveChargingStation(OrderChainBO orderChain) {
        // Returns null, which blocks the dispatch, in any of these cases: the chain has no worker,
        // the end spot has no station on its map, the station is disabled, it is neither FREE nor
        // already held by the same vehicle, or the reservation call fails.
        OrderPO orderPO = orderChain.getOrders().get(0);
        Long workerId = orderChain.getPo().getWorkerId();
        if(workerId == null) {
            return null;
        }
        Spot spot = mapInfoApi.getSpotInfo(orderPO.getEndPointId());
        // Stations of the spot's map are keyed by spot code; two stations on one code would make
        // toMap throw IllegalStateException.
        java.util.Map<String, ChargingStationPO> stationMap =
                innerDeviceManagementApi.getChargingStationPOList(Lists.newArrayList(spot.getMapId())).stream().collect(Collectors.toMap(ChargingStationPO::getSpotCode, Function.identity()));
        ChargingStationPO station = stationMap.get(spot.getCode());
        if(station == null || !station.getEnabledState() ||
                !(StationStateEnum.FREE.ordinal() == station.getUseState() || station.getVehicleId().equals(workerId))) {
            return null;
        }
        // The reservation is made for this worker; doDispatch signs it with the chain id only
        // after a successful insert.
        if(!innerDeviceManagementApi.reserveStation(station, workerId)) {
            return null;
        }
        return station;
    }

    private void setChainPo(OrderChainBO orderChain) {
        // The Shiro principal type selects the source. Type 0 is a user, recorded by nickname or
        // else username; type 2 is a third party, prefixed lx-3rd:; type 1 is a robot token,
        // prefixed lx-rob:. Any other type leaves comeFrom and fromDetail as supplied.
        Identity identity = (Identity) SecurityUtils.getSubject().getPrincipal();
        if (identity.getType() == 0) {
            User user = (User) SecurityUtils.getSubject().getPrincipal();
            orderChain.getPo().setComeFrom(0);
            orderChain.getPo().setFromDetail(user.getNickname() != null ? user.getNickname() : user.getUsername());
        } else if (identity.getType() == 2) {
            ThirdPartyToken thirdPartyToken = (ThirdPartyToken) SecurityUtils.getSubject().getPrincipal();
            orderChain.getPo().setComeFrom(2);
            orderChain.getPo().setFromDetail("lx-3rd:" + thirdPartyToken.getThirdName());
        } else if (identity.getType() == 1) {
            RobToken robToken = (RobToken) SecurityUtils.getSubject().getPrincipal();
            orderChain.getPo().setComeFrom(1);
            orderChain.getPo().setFromDetail("lx-rob:" + robToken.getName());
        }
        // Each dispatched chain starts as WAITING with the current time, and a missing cycle flag
        // means not cyclic.
        orderChain.getPo().setStatus(OrderChainStateEnum.WAITING.ordinal());
        orderChain.getPo().setInsertTime(new Date());
        if (orderChain.getPo().getCycle() == null) {
            orderChain.getPo().setCycle(false);
        }
        Integer priority = orderChain.getPo().getPriority();
        if (priority == null) {
            orderChain.getPo().setPriority(0);
        } else {
            // Priority is clamped to 0..98, so 150 becomes 98 and -5 becomes 0, while a null
            // priority becomes 0. Orders and priority changes apply the same rule.
            priority = priority > 98 ? 98 : (priority < 0 ? 0 : priority);
            orderChain.getPo().setPriority(priority);
        }
    }

    private void setOrderPo(OrderChainBO orderChain, boolean defaultSort, java.util.Map<Long, Spot> spotIdContainer, java.util.Map<String, Spot> spotCodeContainer) {
        // With defaultSort, orders get indexes 0, 1, 2 in list order; without it, every order gets
        // -1.
        int orderIndex = defaultSort ? 0 : -1;
        for (OrderPO order : orderChain.getOrders()) {
            // Code and id are both rewritten from the resolved spot, so the stored order carries a
            // matching pair. Layingoff, orient and offset fall back to the spot's values only when
            // the order left them null.
            Spot endSpot = order.getEndPointId() != null ? spotIdContainer.get(order.getEndPointId()) : spotCodeContainer.get(order.getEndPointCode());
            order.setEndPointId(endSpot.getId());
            order.setEndPointCode(endSpot.getCode());
            if (order.getLayingoff() == null) {
                order.setLayingoff(endSpot.getLayingOff());
            }
            if (order.getOrient() == null) {
                order.setOrient(endSpot.getOrient());
            }
            if (order.getOffset() == null) {
                order.setOffset(endSpot.getOffset());
            }
            Integer priority = order.getPriority();
            if (priority == null) {
                order.setPriority(0);
            } else {
                priority = priority > 98 ? 98 : (priority < 0 ? 0 : priority);
                order.setPriority(priority);
            }
            order.setOrderIndex(orderIndex);
            if (defaultSort) {
                orderIndex++;
            }
        }
    }

    /**
     * Fail results carry status false and a message; on success, doDispatch returns the insert
     * response unchanged instead.
     */
    private JSONObject failResult(String message) {
        JSONObject object = new JSONObject();
        object.put("status", false);
        object.put("message", message);
        return object;
    }

    /**
     * 根据ID取消任务链
     */
    @Override
    public boolean cancelOrderChain(long orderChainId) {
        return orderInfoApi.cancelOrderChain(orderChainId);
    }

    /**
     * 根据车辆ID取消任务链
     */
    @Override
    public boolean cancelOrderByVehicleId(long vehicleId, boolean isAll) {
        return orderInfoApi.cancelOrderByVehicleId(vehicleId, isAll);
    }

    /**
     * 修改任务链优先级
     */
    @Override
    public boolean changeOrderChainPriority(Long orderChainId, Integer priority) {
        // If either argument is null, this returns false without a remote call. Otherwise the
        // priority is clamped as in setChainPo, so 120 is sent as 98.
        if (null != orderChainId && null != priority) {
            priority = priority > 98 ? 98 : (priority < 0 ? 0 : priority);
            return orderInfoApi.changeOrderChainPriority(orderChainId, priority);
        }
        return false;
    }

    /**
     *
     保存任务链模板
     */

    @Override
    public boolean setOrderChainTemplateToCache(OrderChainBO orderChainBO) {
        List<OrderPO> orders = orderChainBO.getOrders();
        if (CollectionUtils.isEmpty(orders)) {
            return false;
        }
        orders.forEach(orderPO -> {
            // Orders given only by id get their code from the map service before caching; the
            // result of getSpotInfo is dereferenced directly.
            if (StringUtils.isEmpty(orderPO.getEndPointCode())) {
                orderPO.setEndPointCode(mapInfoApi.getSpotInfo(orderPO.getEndPointId()).getCode());
            }
        });
        //操作人
        Identity identity = (Identity) SecurityUtils.getSubject().getPrincipal();
        // Only a user principal (type 0) stores the template, under the user's id; other principal
        // types return true without storing anything.
        if (identity.getType() == 0) {
            User user = (User) SecurityUtils.getSubject().getPrincipal();
            return orderInfoApi.setOrderChainTemplateToCache(orderChainBO, user.getId());
        }
        return true;
    }

    @Override
    public boolean cancelWaitingOrderChains(List<Long> orderChainIds) {
        // Only chains the order service reports as WAITING are cancelled; ids that are unknown or
        // in another state are dropped. If none remain, false is returned without a cancel call.
        List<OrderChainPO> orderChainPOList =
                orderInfoApi.getOrderChainByIds(orderChainIds).stream().
                        filter(orderChainPO -> OrderChainStateEnum.WAITING.ordinal() == orderChainPO.getStatus())
                        .collect(Collectors.toList());
        logger.info("batch cancel orderChains {}", orderChainPOList);
        if (!CollectionUtils.isEmpty(orderChainPOList)) {
            List<Long> ids = orderChainPOList.stream().map(OrderChainPO::getId).collect(Collectors.toList());
            return orderInfoApi.cancelWaitingOrderChains(ids);
        }
        return false;
    }

    /*下发任务链模板*/
    @Override
    public JSON makeOrderChainTemplate(List<Long> orderChainTemplateIds) {
        logger.info("下发任务链模板ID集合{}", orderChainTemplateIds);
        if (CollectionUtils.isEmpty(orderChainTemplateIds)) {
            return failResult("任务链模板ID为空,下发失败");
        }
        List<OrderChainTemplateVO> list = new ArrayList<>();
        // Templates are fetched with one remote call per id, in the given order, and that order
        // also becomes the order of the merged orders.
        orderChainTemplateIds.forEach(v -> {
            list.add(orderInfoApi.getOrderChainTemplateDetail(v));
        });
        // Rejects the request if any id has no template, any template is cyclic, the templates
        // span more than one group, or they name more than one worker. Templates with no worker
        // all count as a single null worker value.
        if (list.contains(null) || list.size() == 0) {
            logger.warn("任务链模板不存在[{}]", list);
            return failResult("任务链模板不存在,下发失败");
        } else if (list.stream().map(OrderChainTemplateVO::getCycle).collect(Collectors.toList()).contains(Boolean.valueOf(true))) {
            return failResult("任务链模板存在循环任务,下发失败");
        } else if (list.stream().map(OrderChainTemplateVO::getGroupId).collect(Collectors.toSet()).size() != 1){
            return failResult("任务链模板所属分组不同,下发失败");
        }
        else if (list.stream().map(OrderChainTemplateVO::getWorkerId).collect(Collectors.toSet()).size()>1){
            return  failResult("任务链模板绑定车辆信息不同,下发失败");
        }
        OrderChainBO orderChainBO = buildingOrderChainBo(list);
         // Merged templates always dispatch with defaultSort true, so orders are indexed
         // consecutively across templates and a leading charge order reserves a station.
         return doDispatch(orderChainBO, true);
    }

    @Override
    public boolean updateOrderRouteDiffusionConfig(JSONObject json) {
        return orderInfoApi.updateOrderRouteDiffusionConfig(json);
    }

    private OrderChainBO buildingOrderChainBo(List<OrderChainTemplateVO> list) {
        OrderChainBO orderChainBO = new OrderChainBO();
        OrderChainPO po = new OrderChainPO();
        // Domain, worker and group come from the first template. The checks in
        // makeOrderChainTemplate made group and worker equal across templates, while domain is
        // taken as is.
        OrderChainTemplateVO orderChainTemplateVO = list.get(0);
        po.setDomainId(orderChainTemplateVO.getDomainId());
        po.setWorkerId(orderChainTemplateVO.getWorkerId());
        po.setGroupId(orderChainTemplateVO.getGroupId());
        // The name is kept only for a single template, so the template name check in
        // checkOrderChainCommonParam applies only in that case.
        po.setName(list.size() == 1 ? orderChainTemplateVO.getOrderChainTemplateName() : null);
        List<OrderPO> orderPOS = new ArrayList<>();
        list.forEach(v -> {
            List<OrderTemplateVO> orderTemplateVOS = v.getOrders();
            orderTemplateVOS.forEach(x -> {
                OrderPO orderPO = new OrderPO();
                BeanUtils.copyProperties(x, orderPO);
                orderPO.setEndPointId(x.getEndPointId());
                // Action is converted to an Integer through its string form, so the stored value
                // must print as a decimal number.
                orderPO.setAction(Integer.parseInt(x.getAction() + ""));
                orderPOS.add(orderPO);
            });
        });
        orderChainBO.setPo(po);
        orderChainBO.setOrders(orderPOS);
        return orderChainBO;
    }

    /**
     * Searches all spots of the domain in order and returns the first spot with a matching code,
     * or null for an empty code or no match.
     */
    private Spot getSpotByCode(Long domainId, String endPointCode) {
        if (StringUtils.isEmpty(endPointCode)) {
            return null;
        }
        Spot endSpot = null;
        List<Spot> spotList = mapInfoApi.getSpotByDomain(domainId);
        for (Spot spot : spotList) {
            if (endPointCode.equals(spot.getCode())) {
                endSpot = spot;
                break;
            }
        }
        return endSpot;
    }
}
