package com.raltafen.dispatch.app.services.analyze.order;

import com.alibaba.fastjson.JSON;
import com.raltafen.vehicle.info.model.OrderCountModel;

import java.util.List;

/**
 * 任务统计
 */
public interface OrderAnalyzeService {

    /**
     * 各个状态任务的数量
     * @param workerId
     * @return
     */
    JSON getDifferentStatesNum(Long workerId);

    /**
     * 指定时间内各天的小车工作分析
     * @param startTime
     * @param endTime
     * @param workerIds
     * @return
     */
    JSON getVehiclesRangeTimeNum(String startTime, String endTime, List<Long> workerIds);

    /**
     * 同比，开始时间当天与结束时间当天各自到当天结束时的工作分析
     * @param startTime
     * @param endTime
     * @param workerIds
     * @return
     */
    JSON getVehicleRangeTimesNum(String startTime, String endTime,List<Long> workerIds);

    /**
     * 指定时间内的任务统计
     * @param startTime
     * @param endTime
     * @param vehicleIdList
     * @return
     */
    List<OrderCountModel> getOrderStatistical(String startTime,String endTime,List<Long> vehicleIdList);

    /**
     * 返回时间状态的数量
     * @param workerId
     * @return
     */
    JSON getRangeTimeNum(Long workerId);
}
