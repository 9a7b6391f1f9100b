/*
 * Answers map queries by map id or by vehicle MAC address, fetching data through MapInfoService
 * and shaping it for JSON output. The map and spot handlers serialise the service's model objects
 * with fastjson and parse the string back into a JSONObject or JSONArray, returning null when no
 * map is found. Lines come back from the service already as a JSONArray. The mapId checks rely on
 * the class-level @Validated, so a missing id is rejected before the service is called.
 */
package com.raltafen.dispatch.app.controllers.map.info;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltafen.dispatch.app.entity.OperationStatus;
import com.raltafen.dispatch.app.services.map.info.MapInfoService;
import com.raltafen.map.info.enums.SpotType;
import com.raltafen.map.info.model.Map;
import com.raltafen.map.info.model.Spot;
import com.raltafen.map.info.model.vo.VehicleMapListVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 地图信息控制器
 */
@Validated
@RestController
@RequestMapping(value = "/map")
@Api(value = "MapInfoController", description = "地图信息模块")
public class MapInfoController {

    private static final Logger logger = LoggerFactory.getLogger(MapInfoController.class);

    @Resource
    MapInfoService mapInfoService;

    /**
     * 通过地图id获取地图信息
     * @param mapId 地图id
     * @return 地图信息
     */
    @GetMapping("/getMapInfo")
    @ApiOperation(value = "通过地图id获取地图信息", notes = "")
    @ApiImplicitParam(paramType = "query", name = "mapId", value = "地图id", required = true,
            dataType = "Long")
    public JSONObject getMapInfo(
            @NotNull(message = "地图ID不能为空") Long mapId) {
        Map map = mapInfoService.getMapInfo(mapId);
        JSONObject jsonObject = null;
        if (map != null) {
            // Round-tripping through a JSON string turns the map into a generic JSONObject shaped
            // by fastjson's serialisation of Map. A null map yields a null body.
            jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
        }
        return jsonObject;
    }

    /**
     * 通过地图id获取点位信息
     * @param mapId 地图id
     * @return 点位信息
     */
    @GetMapping("/getMapSpots")
    @ApiOperation(value = "通过地图id获取点位信息", notes = "")
    @ApiImplicitParam(paramType = "query", name = "mapId", value = "地图id", required = true,
            dataType = "Long")
    public JSONArray getPoints(
            @NotNull(message = "地图ID不能为空") Long mapId) {
        // The spots are taken from the whole map loaded for the id, so this reads the same data as
        // getMapInfo.
        Map map = mapInfoService.getMapInfo(mapId);
        JSONArray json = null;
        if (map != null) {
            // 过滤所有二级点
            List<Spot> spots = map.getSpots()
                    .stream()
                    .filter(spot -> spot.getType() != SpotType.SECOND_SPOT)
                    .collect(Collectors.toList());
            // Only spots whose type is not SECOND_SPOT remain, in their original order. Spots with
            // a null type are kept, because null is not equal to SECOND_SPOT.
            json = JSONArray.parseArray(JSON.toJSONString(spots));
        }
        return json;
    }

    /**
     * 通过地图id获取线段信息
     * @param mapId 地图id
     * @return 线段信息
     */
    @GetMapping("/getMapLines")
    @ApiOperation(value = "通过地图id获取线段信息", notes = "")
    @ApiImplicitParam(paramType = "query", name = "mapId", value = "地图id", required = true,
            dataType = "Long")
    public JSONArray getMapLines(
            @NotNull(message = "地图ID不能为空") Long mapId) {
        return mapInfoService.getMapLines(mapId);
    }

    /**
     * 通过车辆的mac地址获取车辆所有地图列表
     * @param macAddress mac地址
     * @param request 请求
     * @return 操作状态,数据为车辆地图列表
     */
    @GetMapping("/getMapListByMac")
    public OperationStatus getMapListByMac(@RequestParam("macAddress") String macAddress, HttpServletRequest request) {
        // The filesystem path of the web application root is passed to the service. getRealPath
        // can return null when the application is not deployed as an expanded directory.
        String realPath = request.getServletContext().getRealPath("/");
        logger.info("getMapListByMac request param is {}", macAddress);
        VehicleMapListVO vehicleMapListByMac = mapInfoService.getVehicleMapListByMac(macAddress, realPath);
        // A null result becomes a failure status that names the MAC address. Otherwise the list is
        // converted to a JSONObject and placed in data with the message ok.
        if(null != vehicleMapListByMac) {
            OperationStatus operationStatus = OperationStatus.success("ok");
            operationStatus.setData(JSONObject.parseObject(JSON.toJSONString(vehicleMapListByMac)));
            return operationStatus;
        }
        return OperationStatus.fail("can not find any map by macAddress [" + macAddress + "]");
    }
}
