/*
 * Exposes traffic-control endpoints under /trafficManagement: release the spots a vehicle holds,
 * list those spots, and replace the spot map. Each endpoint delegates to TrafficManagementService.
 * Release turns the service's boolean into a BaseResponse, while the other two return the service
 * result as it is.
 */
package com.raltafen.dispatch.app.controllers.traffic;

import com.alibaba.fastjson.JSONArray;
import com.raltafen.dispatch.app.aop.AddUserLog;
import com.raltafen.dispatch.app.entity.BaseResponse;
import com.raltafen.dispatch.app.services.traffic.TrafficManagementService;
import com.raltafen.map.info.model.Spot;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/trafficManagement")
@RestController
@Api("TrafficManagementController|交管模块")
public class TrafficManagementController {
	/**
	 * Kept as a static field shared by all instances.
	 */
	private static Logger logger = LoggerFactory.getLogger(TrafficManagementController.class);

	@Resource
	TrafficManagementService trafficManagementService;
	
	/**
	 * 释放指定车辆的交管点
	 */
	@RequestMapping(value="/releaseVehicleOccupiedSpots",method=RequestMethod.GET)
	@ApiOperation(value="释放指定车辆交管点",notes="")
	@ApiImplicitParam(paramType = "query",name = "vehicleId" , value = "车辆id",required = true,dataType = "Long")
	@AddUserLog
	public BaseResponse releaseVehicleOccupiedSpots(long vehicleId,HttpServletRequest request) {
		// vehicleId is a primitive long, so a request without it fails parameter binding before
		// this call; @ApiImplicitParam only documents the parameter.
		boolean ret = trafficManagementService.releaseVehicleOccupiedSpots(vehicleId);
		// A false result from the service is reported as a failed release rather than as an error.
		if(ret) {
			return BaseResponse.BaseResponseBuilder.buildSuccess("释放成功");
		}
		return BaseResponse.BaseResponseBuilder.buildFailed("释放失败");
	}
	
	/**
	 * 获取指定车辆的交管点
	 */
	@RequestMapping(value="/getVehicleOccupiedSpots",method=RequestMethod.GET)
	@ApiOperation(value="获取指定车辆交管点",notes="")
	@ApiImplicitParam(paramType = "query",name = "vehicleId" , value = "车辆id",required = true,dataType = "Long")
	public List<Spot> getVehicleOccupiedSpots(Long vehicleId) {
		// vehicleId is a boxed Long, so unlike the release endpoint a request without it passes
		// null to the service.
		return trafficManagementService.getVehicleOccupiedSpots(vehicleId);
	}
	
	/**
	 * 修改块交管map
	 * @param json
	 */
	@PostMapping("/updateSpotMap")
	@ApiOperation(value="修改块交管map",notes="")
	public Boolean updateSpotMap(@RequestBody JSONArray json) {
		// The request body is parsed into a fastjson JSONArray, turned back into a JSON string,
		// and sent to the service, whose Boolean result is returned as the response body.
		return trafficManagementService.updateSpotMap(json.toJSONString());
	}
}
