/*
 * Builds order and vehicle work statistics by calling the remote OrderInfoApi and reshaping its
 * replies into fastjson objects. getRangeTimeNum and getOrderStatistical pass the remote result
 * straight through. The range methods turn each time-to-count map into an array of {num, time}
 * objects through getArrayData, and getVehicleRangeTimesNum uses getDayEndTimeStr to limit each of
 * two days to its own end. The injected Dubbo reference is the only state.
 */
package com.raltafen.dispatch.app.services.analyze.order.impl;

import com.alibaba.dubbo.common.utils.CollectionUtils;
import com.alibaba.dubbo.config.annotation.Reference;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltafen.dispatch.app.services.analyze.order.OrderAnalyzeService;
import com.raltafen.vehicle.info.api.OrderInfoApi;
import com.raltafen.vehicle.info.enums.OrderChainStateEnum;
import com.raltafen.vehicle.info.model.OrderCountModel;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 任务统计
 */
@Service
public class OrderAnalyzeServiceImpl implements OrderAnalyzeService {
    private static final Logger logger = LoggerFactory.getLogger(OrderAnalyzeServiceImpl.class);

    /**
     * Dubbo proxy whose version comes from the order.service.version property; every public method
     * here depends on it.
     */
    @Reference(version = "${order.service.version}")
    OrderInfoApi orderInfoApi;

    @Override
    public JSON getRangeTimeNum(Long workerId) {
        return orderInfoApi.getRangeTimeTotal(workerId);
    }

    @Override
    public JSON getDifferentStatesNum(Long workerId) {
        // Each state is sent as its ordinal, its declaration position in OrderChainStateEnum, so
        // the five counts are keyed by that position.
        JSONObject object = new JSONObject();

        // Each count is a separate remote call.
        object.put("waitingNum", orderInfoApi.getOrderChainNumByState(OrderChainStateEnum.WAITING.ordinal(), workerId));
        object.put("executingNum", orderInfoApi.getOrderChainNumByState(OrderChainStateEnum.EXECUTING.ordinal(), workerId));
        object.put("finishNum", orderInfoApi.getOrderChainNumByState(OrderChainStateEnum.FINISHED.ordinal(), workerId));
        object.put("cancleNum", orderInfoApi.getOrderChainNumByState(OrderChainStateEnum.CANCELLED.ordinal(), workerId));
        object.put("errorNum", orderInfoApi.getOrderChainNumByState(OrderChainStateEnum.ERROR.ordinal(), workerId));
        return object;
    }

    @Override
    public JSON getVehiclesRangeTimeNum(String startTime, String endTime, List<Long> workerIds) {
        JSONArray jsonArray = new JSONArray();

        // A null or empty list yields an empty array. Otherwise the array has one {id, data}
        // object per worker id, in list order, with duplicate ids queried again.
        if(!CollectionUtils.isEmpty(workerIds)){
            for (Long workerId:workerIds) {
                JSONObject object = new JSONObject();
                object.put("id", workerId);

                // One remote call per worker, each covering the whole startTime to endTime range.
                Map<String,Integer> map = orderInfoApi.getVehiclesRangeTimeNum(startTime,endTime, workerId);
                JSONArray array = getArrayData(map);

                object.put("data", array);
                jsonArray.add(object);
            }
        }

        return jsonArray;
    }

    @Override
    public JSON getVehicleRangeTimesNum(String startTime, String endTime, List<Long> workerIds) {
        JSONObject object = new JSONObject();
        // Only the first worker id is used. A null or empty list returns an empty object, and in
        // that case neither time string is parsed.
        if(!CollectionUtils.isEmpty(workerIds)){
            object.put("id", workerIds.get(0));

            // The first window runs from startTime to the end of that same day; for example, an
            // 08:30:00 start is queried up to 23:59:59.
            Map<String,Integer> firstMap = orderInfoApi.getVehiclesRangeTimeNum(startTime,getDayEndTimeStr(startTime), workerIds.get(0));
            JSONArray firstData = getArrayData(firstMap);
            object.put("firstData", firstData);

            // endTime is used as the start of the second day's window, which also ends at 23:59:59
            // of that day, so the two days are compared over the same part of the day.
            Map<String,Integer> secondMap = orderInfoApi.getVehiclesRangeTimeNum(endTime,getDayEndTimeStr(endTime), workerIds.get(0));
            JSONArray secondData = getArrayData(secondMap);
            object.put("secondData", secondData);
        }
        return object;
    }

    @Override
    public List<OrderCountModel> getOrderStatistical(String startTime,String endTime,List<Long> vehicleIdList){
        return orderInfoApi.getOrderStatistical(startTime,endTime,vehicleIdList);
    }

    /**
     * Calls isEmpty directly, so map must not be null. Entries come out in the map's own iteration
     * order, which depends on the Map type returned by the remote call.
     */
    private JSONArray getArrayData(Map<String,Integer> map){
        JSONArray array = new JSONArray();
        if(!map.isEmpty()){
            for (Map.Entry<String,Integer> entry:map.entrySet()) {
                JSONObject json = new JSONObject();
                json.put("num", entry.getValue());
                json.put("time", entry.getKey());
                array.add(json);
            }
        }
        return array;
    }

    /**
     * Keeps the date and sets the hour, minute and second to LocalTime.MAX's 23, 59 and 59; for
     * example, 10:15:30 becomes 23:59:59 on the same date.
     */
    private String getDayEndTimeStr(String startTime) {
        String pattern = "yyyy-MM-dd HH:mm:ss";

        LocalDateTime localDateTime = null;
        // Any parse failure, including null or text that does not match the pattern, is logged as
        // a warning and rethrown as IllegalArgumentException with a fixed message.
        try {
            localDateTime = LocalDateTime.parse(startTime, DateTimeFormatter.ofPattern(pattern));
        } catch (Exception e) {
            logger.warn("parse startTime throw exception cause by {}", e.getMessage());
            throw new IllegalArgumentException("Time format error");
        }

        LocalDateTime endTime = localDateTime.withHour(LocalTime.MAX.getHour())
                .withMinute(LocalTime.MAX.getMinute())
                .withSecond(LocalTime.MAX.getSecond());

        return endTime.format(DateTimeFormatter.ofPattern(pattern));
    }

}
