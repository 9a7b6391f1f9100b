/*
 * Exposes HTTP endpoints under /orderDispatch for dispatching order chains, cancelling them,
 * changing their priority and updating route-diffusion config. Each endpoint delegates to
 * DispatchOrderService. Boolean service results are wrapped in BaseResponse success or failure
 * messages, while dispatch endpoints return the service's JSON unchanged. The main dispatch
 * endpoint also keeps a pre-dispatch copy of the chain and stores it as a template only when the
 * service reports a true status.
 */
package com.raltafen.dispatch.app.controllers.order.dispatch;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.raltafen.dispatch.app.aop.AddUserLog;
import com.raltafen.dispatch.app.entity.BaseResponse;
import com.raltafen.dispatch.app.services.order.DispatchOrderService;
import com.raltafen.vehicle.info.model.bo.OrderChainBO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/orderDispatch")
@Api(value = "DispatchOrderController|任务下发模块")
public class DispatchOrderController {
    private final static Logger logger = LoggerFactory.getLogger(DispatchOrderController.class);
    @Resource
    DispatchOrderService dispatchOrderService;


    /**
     * Dispatches the posted chain with the second doDispatch argument set to true, unlike
     * makeOrderAndSorted, which passes false for the same service call.
     */
    @PostMapping("/makeOrder")
    @ApiOperation(value = "下发任务", notes = "")
    @ApiImplicitParam(paramType = "query", name = "orderChain", value = "任务链", required = true, dataType = "OrderChainBO")
    @AddUserLog
    public JSON makeOrderChain(@RequestBody OrderChainBO orderChain, HttpServletRequest request) {
        logger.info(orderChain.toString());
        //创建一份任务链副本，下发成功后存入模板缓存
        String json = JSON.toJSONString(orderChain);
        OrderChainBO cache = JSON.parseObject(json,OrderChainBO.class);

        // The cast assumes doDispatch returns a JSONObject; any other JSON subtype would throw
        // ClassCastException here.
        JSONObject object = (JSONObject) dispatchOrderService.doDispatch(orderChain, true);

        //下发成功时缓存模板
        if (object.getBooleanValue("status")){
            dispatchOrderService.setOrderChainTemplateToCache(cache);
        }
        return object;
    }
    @GetMapping("/cancelOrderChain")
    @ApiOperation(value = "通过任务链id取消任务链", notes = "")
    @ApiImplicitParam(paramType = "query", name = "orderChainId", value = "任务链id", required = true, dataType = "Long")
    @AddUserLog
    public BaseResponse cancelOrderChain(long orderChainId, HttpServletRequest request) {
        BaseResponse baseResponse = null;
        try {
            boolean ret = dispatchOrderService.cancelOrderChain(orderChainId);
            if (ret) {
                baseResponse = BaseResponse.BaseResponseBuilder.buildSuccess("任务取消成功！");
            } else {
                baseResponse = BaseResponse.BaseResponseBuilder.buildFailed("任务取消失败！");
            }
        } catch (Exception e) {
            baseResponse = BaseResponse.BaseResponseBuilder.buildFailed("任务取消失败！");
            logger.error("orderChainId:" + orderChainId + "任务取消失败！失败原因：" + e.getMessage());
        }
        return baseResponse;
    }

    @GetMapping("/cancelVehicleOrderChain")
    @ApiOperation(value = "根据车辆id取消任务链", notes = "")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "vehicleId", value = "车辆id", required = true, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "isAll", value = "是否全部取消", required = true, dataType = "Boolean")
    })
    @AddUserLog
    public BaseResponse cancelOrderByVehicleId(long vehicleId, boolean isAll, HttpServletRequest request) {
        boolean ret = dispatchOrderService.cancelOrderByVehicleId(vehicleId, isAll);
        if (ret) {
            return BaseResponse.BaseResponseBuilder.buildSuccess("任务取消成功！");
        } else {
            return BaseResponse.BaseResponseBuilder.buildFailed("任务取消失败！");
        }
    }

    /**
     * Same dispatch call as makeOrderChain but with false as the flag, without the user-log
     * annotation, request logging or template caching.
     */
    @PostMapping("/makeOrderAndSorted")
    public JSON makeOrderAndSorted(@RequestBody OrderChainBO orderChain) {
        return dispatchOrderService.doDispatch(orderChain, false);
    }


    @ApiOperation("任务链模板id集合下发任务")
    @PostMapping("/makeOrderByTemplateIds")
    public JSON makeOrderChainTemplate(@RequestBody List<Long> orderChainTemplateIds){

        // The id list is passed straight to the service; an empty or null body is not checked at
        // this level.
        return dispatchOrderService.makeOrderChainTemplate(orderChainTemplateIds);
    }

    /**
     * 修改待使用的任务链 优先级
     * @param orderChainId  任务链id
     * @param priority      优先级
     * @return              修改结果
     */
    @GetMapping("/orderChain/priority")
    public BaseResponse changeOrderChainPriority(@RequestParam Long orderChainId, @RequestParam Integer priority){
        logger.info("start change orderChain {} priority to {}", orderChainId, priority);
        boolean b = dispatchOrderService.changeOrderChainPriority(orderChainId,priority);
        if (b){
            return BaseResponse.BaseResponseBuilder.buildSuccess("成功修改任务链优先级");
        }else {
            return BaseResponse.BaseResponseBuilder.buildFailed("修改任务链失败,请检查任务链相关信息");
        }
    }

    /**
     * 批量取消待使用的任务链
     * @param orderChainIds     待撤销的任务链id
     * @return                  撤销结果
     */
    @GetMapping("/orderChainList/cancel")
    public BaseResponse cancelWaitingOrderChains(Long[] orderChainIds){
        logger.info("start batch cancel orderChains {}", Arrays.toString((orderChainIds)));
        // A request without orderChainIds binds null here, and one with an empty array binds
        // length 0; both get the failure message without calling the service.
        if (orderChainIds == null || orderChainIds.length == 0){
            return BaseResponse.BaseResponseBuilder.buildFailed("请至少选择一个任务");
        }
        // Lists.newArrayList copies the array into a new mutable ArrayList for the service.
        boolean ret = dispatchOrderService.cancelWaitingOrderChains(Lists.newArrayList(orderChainIds));
        if (ret){
            return BaseResponse.BaseResponseBuilder.buildSuccess("取消成功");
        }else {
            return BaseResponse.BaseResponseBuilder.buildFailed("取消失败");
        }

    }



    @RequestMapping("/routeDiffusionConfig/update")
    public BaseResponse updateOrderRouteDiffusionConfig(@RequestBody JSONObject jsonObject){
        boolean ret = dispatchOrderService.updateOrderRouteDiffusionConfig(jsonObject);
        if (ret){
            return BaseResponse.BaseResponseBuilder.buildSuccess("更新成功");
        }else {
            return BaseResponse.BaseResponseBuilder.buildFailed("更新失败");
        }
    }
}
