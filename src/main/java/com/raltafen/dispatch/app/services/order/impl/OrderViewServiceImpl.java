/*
 * Serves order-chain data to a web layer by calling the remote order API and reshaping what it
 * returns. Paged listings become JSON objects with a per-chain details array and, for finished or
 * cancelled chains, summed durations and start and end times. Lists of chains are joined with
 * their orders by chain id. Exports check a dispatch window of at most seven days, add status
 * labels and totals to each record, and stream them through a spreadsheet template into the HTTP
 * response. The template cache lookup is keyed by the current security subject's user id.
 */
package com.raltafen.dispatch.app.services.order.impl;

import com.alibaba.dubbo.config.annotation.Reference;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.raltafen.common.utils.date.DateUtil;
import com.raltafen.dba.paginator.Page;
import com.raltafen.dispatch.app.entity.User;
import com.raltafen.dispatch.app.services.order.OrderViewService;
import com.raltafen.dispatch.app.services.vehicle.info.VehicleInfoService;
import com.raltafen.dispatch.app.utils.JxlsUtils;
import com.raltafen.vehicle.info.api.OrderInfoApi;
import com.raltafen.vehicle.info.api.VehicleInfoApi;
import com.raltafen.vehicle.info.enums.OrderChainStateEnum;
import com.raltafen.vehicle.info.model.bo.OrderChainBO;
import com.raltafen.vehicle.info.model.bo.order.OrderChainExportDto;
import com.raltafen.vehicle.info.model.bo.order.OrderDetailDto;
import com.raltafen.vehicle.info.model.po.OrderChainPO;
import com.raltafen.vehicle.info.model.po.OrderPO;
import com.raltafen.vehicle.info.model.po.OrderType;
import com.raltafen.vehicle.info.model.vo.OrderChainVO;

import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.SecurityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class OrderViewServiceImpl implements OrderViewService {

    /**
     * Remote service proxies whose versions come from placeholder properties resolved from
     * configuration.
     */
    @Reference(version = "${order.service.version}")
    OrderInfoApi orderInfoApi;
    @Reference(version = "${vehicle.service.version}")
    VehicleInfoApi vehicleInfoApi;

    private static final Logger logger = LoggerFactory.getLogger(OrderViewServiceImpl.class);

    @Resource
    VehicleInfoService vehicleInfoService;

    /**
     * Classpath paths of the export templates; exportOrderChain reads only the .xlsx one.
     */
    public static final String ORDER_LIST_TEMPLATE_NAME = "/template/order_list_template.xls";

    public static final String ORDER_LIST_TEMPLATE_NAME_X = "/template/order_list_template.xlsx";

    /**
     * Both dispatch-time bounds must match this format to parse: four-digit year, two-digit
     * fields, 24-hour clock.
     */
    public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Returns an object with total and data. Each data entry copies chain fields and adds a
     * details array of index, end point and action label. A null or empty page data list yields an
     * empty data array, while total still comes from the page.
     */
    @Override
    public JSON getOrderChainPage(OrderChainVO orderChainVO, Integer pageNum, Integer pageSize) {
        Page<OrderChainExportDto> page = orderInfoApi.getOrderChainPOListPage(orderChainVO, pageNum, pageSize);
        // Spring's Assert turns a null page into an IllegalArgumentException carrying the given
        // message.
        Assert.notNull(page, "服务内部错误");
        JSONObject object = new JSONObject();
        object.put("total", page.getTotal());
        JSONArray array = new JSONArray();
        List<OrderChainExportDto> orderChainPOList = page.getData();
        if (!CollectionUtils.isEmpty(orderChainPOList)) {
            for (OrderChainExportDto orderChainPO : orderChainPOList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", orderChainPO.getId());
                jsonObject.put("workerId", orderChainPO.getWorkerId());
                jsonObject.put("priority", orderChainPO.getPriority());
                jsonObject.put("insertTime", orderChainPO.getInsertTime());
                jsonObject.put("status", orderChainPO.getStatus());
                List<OrderDetailDto> orders = orderChainPO.getDetails();
                JSONArray details = new JSONArray();
                // Per-chain accumulators. timeTakes sums the non-null detail durations, so 30,
                // null and 45 give 75. endTime keeps the last non-null end time in list order.
                // startTime is the first detail's start time, even if that is null.
                long timeTakes = 0;
                Date endTime = null;
                Date startTime = null;
                if (!CollectionUtils.isEmpty(orders)) {
                    startTime = orders.stream().findFirst().get().getStartTime();
                    for (OrderDetailDto order : orders) {
                        JSONObject detail = new JSONObject();
                        detail.put("index", order.getOrderIndex());
                        detail.put("endPoint", order.getEndPointCode());
                        String action = order.getActionStr();
                        // A null or empty action string is replaced by a fixed placeholder label,
                        // so orderAction always holds text.
                        detail.put("orderAction", StringUtils.isEmpty(action) ? "未知任务" : action);
                        details.add(detail);
                        if (order.getTimeTakes() != null) {
                            timeTakes = timeTakes + order.getTimeTakes();
                        }
                        if (null != order.getEndTime()) {
                            endTime = order.getEndTime();
                        }

                    }
                }
                jsonObject.put("details", details);
                jsonObject.put("fromDetail", orderChainPO.getFromDetail());
                jsonObject.put("vehicleName", orderChainPO.getVehicleName());
                // Status is compared with enum ordinals. Only FINISHED or CANCELLED chains get
                // timing keys; any other chain has no timeTakes key at all rather than zero.
                if (null != orderChainPO.getStatus() && (orderChainPO.getStatus() == OrderChainStateEnum.FINISHED.ordinal()
                        || orderChainPO.getStatus() == OrderChainStateEnum.CANCELLED.ordinal())) {
                    jsonObject.put("timeTakes", timeTakes);
                    if (null != endTime) {
                        jsonObject.put("completionTime", endTime);
                    }
                    if (null != startTime) {
                        jsonObject.put("startTime", startTime);
                    }

                }

                jsonObject.put("name", orderChainPO.getName());
                array.add(jsonObject);
            }
        }
        object.put("data", array);
        return object;
    }

    @Override
    public List<OrderType> getOrderTypeByEnable(Boolean enable) {
        List<OrderType> orderTypeList = orderInfoApi.getOrderTypeList();
        // A null or empty remote result becomes an immutable empty list.
        if (CollectionUtils.isEmpty(orderTypeList)) {
            return Collections.emptyList();
        }
        // A null or false flag returns the whole list unfiltered; only true keeps the types whose
        // getEnable is true.
        if (null == enable || !enable) {
            return orderTypeList;
        }
        return orderTypeList.stream().filter(OrderType::getEnable).collect(Collectors.toList());
    }

    @Override
    public List<OrderPO> getOrderChainDetailById(long orderChainId) {
        return orderInfoApi.getOrderChainDetailById(orderChainId);
    }

    @Override
    public List<OrderChainBO> getOrderChainTemplateFromCache() {
        // Needs an authenticated Shiro subject whose principal is a User, since the cache is keyed
        // by that user's id.
        User user = (User) SecurityUtils.getSubject().getPrincipal();
        return orderInfoApi.getOrderChainTemplateFromCache(user.getId());
    }

    @Override
    public List<OrderChainBO> getOrderChainBOByIds(List<Long> orderChainIds) {
        // Null or empty input returns a new mutable list without any remote call.
        if (CollectionUtils.isEmpty(orderChainIds)) {
            return Lists.newArrayList();
        }
        List<OrderChainPO> orderChainPOS = orderInfoApi.getOrderChainByIds(orderChainIds);
        List<OrderPO> orderPOS = orderInfoApi.getOrdersByOrderChain(orderChainIds);
        // Grouping by chain id lets each chain find its orders with one map lookup. A chain with
        // no orders gets null from collect.get, not an empty list.
        Map<Long, List<OrderPO>> collect = orderPOS.stream().collect(Collectors.groupingBy(OrderPO::getOrderChainId));
        List<OrderChainBO> list = new ArrayList<>();
        // Result order follows what getOrderChainByIds returns, not the order of the input ids.
        orderChainPOS.forEach(orderChainPO -> {
            OrderChainBO orderChainBO = new OrderChainBO();
            orderChainBO.setPo(orderChainPO);
            orderChainBO.setOrders(collect.get(orderChainPO.getId()));
            list.add(orderChainBO);
        });
        return list;
    }

    @Override
    public void exportOrderChain(OrderChainVO orderChainVO, HttpServletResponse response) throws IOException {
        Assert.notNull(orderChainVO, "导出参数缺失");
        // Both bounds are required. They are parsed with DATE_PATTERN below, so a malformed string
        // raises DateTimeParseException.
        if (null == orderChainVO.getStartDispatchTime() || null == orderChainVO.getEndDispatchTime()) {
            throw new IllegalArgumentException("导出参数缺失");
        }

        LocalDateTime startDispatchTime = LocalDateTime.parse(orderChainVO.getStartDispatchTime(), DateTimeFormatter.ofPattern(DATE_PATTERN));
        LocalDateTime endDispatchTime = LocalDateTime.parse(orderChainVO.getEndDispatchTime(), DateTimeFormatter.ofPattern(DATE_PATTERN));
        // A window longer than seven days gets a JSON error body instead of a file. A start of day
        // 1 00:00 with an end of day 8 00:00:01 is rejected. An end of exactly day 8 00:00 passes,
        // because isBefore is strict.
        if (startDispatchTime.plusDays(7).isBefore(endDispatchTime)) {
            JSONObject result = new JSONObject();
            result.put("status",false);
            result.put("message","invalid parameter");
            result.put("code",400);
            response.getWriter().write(result.toJSONString());
            response.setContentType("application/json;charset=UTF-8");
            return;
        }
        long startTime = System.currentTimeMillis();
        // Fetches the whole unpaged result for the window and logs how long the query took.
        List<OrderChainExportDto> orderList = orderInfoApi.getOrderChainPOList(orderChainVO);
        logger.info("查询用时:" + (System.currentTimeMillis() - startTime) + "ms");
        Map<String, Object> result = new HashMap<>();
        if (orderList != null) {
            orderList.forEach(e -> {
                // The chain and each detail get their display labels from getStatusStr before the
                // totals are computed.
                e.setStatusStr(getStatusStr(e.getStatus()));
                long timeTakes = 0L;
                List<OrderDetailDto> details = e.getDetails();
                for (OrderDetailDto detail : details) {
                    detail.setStatusStr(getStatusStr(detail.getStatus()));
                    timeTakes += detail.getTimeTakes() == null ? 0: detail.getTimeTakes();
                    // Completion time comes only from the last detail, and only when that detail's
                    // status is FINISHED (已完成). Earlier finished details never set it.
                    if (details.indexOf(detail) == (details.size() - 1) && (detail.getStatus().equals(OrderChainStateEnum.FINISHED.ordinal()))) {
                        e.setCompletionTime(detail.getEndTime());
                    }
                }
                // Total time is published only for finished chains. Other chains keep
                // whatever timeTakes the query returned.
                if (e.getStatus().equals(OrderChainStateEnum.FINISHED.ordinal())) {
                    e.setTimeTakes(timeTakes);
                }

            });
        }
        // The template reads the list under the key orderList; the key is set even when the list
        // is null.
        result.put("orderList", orderList);
        // headers must be set before the workbook is written to the output stream
        response.setContentType("application/vnd.ms-excel");
        // The file name carries today's date as yyyy-MM-dd, and its .xlsx extension matches the
        // template used.
        response.setHeader("Content-Disposition", "attachment;filename=orderList-" + DateUtil.formatToPattern(new Date(),"yyyy-MM-dd") + ".xlsx");
        startTime = System.currentTimeMillis();
        // Fills the xlsx template with the result map and writes the workbook straight to the
        // response stream.
        JxlsUtils.exportExcel(getTemplateInputStream(ORDER_LIST_TEMPLATE_NAME_X), response.getOutputStream(), result);
        logger.info("解析excel用时" + (System.currentTimeMillis()-startTime) + "ms");
    }

    /**
     * 根据时间划分
     */
    @Deprecated
    private List<OrderChainExportDto> getExportOrderChainList(OrderChainVO orderChainVO) {
        List<OrderChainExportDto> orderList = Lists.newArrayList();
        boolean flag = true;
        DateTimeFormatter df = DateTimeFormatter.ofPattern(DATE_PATTERN);
        LocalDateTime startDispatchTime = LocalDateTime.parse(orderChainVO.getStartDispatchTime(), DateTimeFormatter.ofPattern(DATE_PATTERN));
        LocalDateTime endDispatchTime = LocalDateTime.parse(orderChainVO.getEndDispatchTime(), DateTimeFormatter.ofPattern(DATE_PATTERN));
        while (flag) {
            long distance = ChronoUnit.DAYS.between(startDispatchTime, endDispatchTime);
            if (distance >= 1) {
                LocalDateTime splitStart = endDispatchTime.minusDays(1);
                orderChainVO.setStartDispatchTime(df.format(splitStart));
                orderChainVO.setEndDispatchTime(df.format(endDispatchTime));
                List<OrderChainExportDto> list = orderInfoApi.getOrderChainPOList(orderChainVO);
                orderList.addAll(list);
                endDispatchTime = splitStart;
            } else {
                orderChainVO.setEndDispatchTime(df.format(endDispatchTime));
                orderChainVO.setStartDispatchTime(df.format(startDispatchTime));
                List<OrderChainExportDto> list = orderInfoApi.getOrderChainPOList(orderChainVO);
                orderList.addAll(list);
                flag = false;
            }
        }
        return orderList;
    }

    /**
     * The leading slash in each template name resolves it from the classpath root. A missing
     * resource yields null.
     */
    private static InputStream getTemplateInputStream(String name) {
        return OrderViewServiceImpl.class.getResourceAsStream(name);
    }

    /**
     * Maps status codes 0 to 5 to the display labels used in the export, for both chains and
     * details. Any other value gets the unknown-status label.
     */
    private String getStatusStr(Integer status) {
        String result;
        switch (status) {
            case 0: // 已预约
                result = "已预约";
                break;
            case 1: // 正在执行
                result = "正在执行";
                break;
            case 2: // 已完成
                result = "已完成";
                break;
            case 3: // 已取消
                result = "已取消";
                break;
            case 4: // 执行出错
                result = "执行出错";
                break;
            case 5: // 任务跳过
                result = "任务跳过";
                break;
            default: // 未知状态
                result = "未知状态";
        }
        return result;
    }
}
