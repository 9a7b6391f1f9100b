/*
 * Exposes order statistics under /analyze/order. Each handler passes its request parameters
 * unchanged to OrderAnalyzeService and returns its result. All parsing of times, filtering and
 * counting therefore happen in the service.
 */
package com.raltafen.dispatch.app.controllers.analyze;

import com.alibaba.fastjson.JSON;
import com.raltafen.dispatch.app.services.analyze.order.OrderAnalyzeService;
import com.raltafen.vehicle.info.model.OrderCountModel;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 任务统计; times are yyyy-MM-dd HH:mm:ss
 */
@RestController
@RequestMapping("/analyze/order")
public class OrderAnalyzeController {

    @Resource
    OrderAnalyzeService orderAnalyzeService;

    /**
     * workerId binds from the query parameter of the same name and is passed on as null when that
     * parameter is absent.
     */
    @RequestMapping("/getDifferentStatesNum")
    public JSON getDifferentStatesNum(Long workerId) {
        return orderAnalyzeService.getDifferentStatesNum(workerId);
    }

    @RequestMapping("/getRangeTimeNum")
    public JSON getRangeTimeNum(Long workerId) {
        return orderAnalyzeService.getRangeTimeNum(workerId);
    }

    /**
     * startTime and endTime reach the service as raw strings; workerIds is optional, so an omitted
     * list is passed as null, not as an empty list.
     */
    @RequestMapping("/getVehiclesRangeTimeNum")
    public JSON getVehiclesRangeTimeNum(String startTime, String endTime, @RequestParam(required = false) List<Long> workerIds) {
        return orderAnalyzeService.getVehiclesRangeTimeNum(startTime, endTime, workerIds);
    }

    @RequestMapping("/getVehicleRangeTimesNum")
    public JSON getVehicleRangeTimesNum(String startTime, String endTime, @RequestParam(required = false) List<Long> workerIds) {
        return orderAnalyzeService.getVehicleRangeTimesNum(startTime, endTime, workerIds);
    }

    /**
     * Unlike the other handlers, this returns a typed list that Spring serialises itself, and it
     * filters by the parameter vehicleIdList rather than workerIds.
     */
    @RequestMapping("/getOrderStatistical")
    public List<OrderCountModel> getOrderStatistical(String startTime, String endTime, @RequestParam(required = false) List<Long> vehicleIdList) {
        return orderAnalyzeService.getOrderStatistical(startTime, endTime, vehicleIdList);
    }
}
