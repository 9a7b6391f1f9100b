/*
 * Serves vehicle statistics under /analyze/vehicle: the JSON request body is read into a
 * VehicleVO, handed to VehicleAnalyzeService, and the service's JSON is returned unchanged.
 */
package com.raltafen.dispatch.app.controllers.analyze;

import com.alibaba.fastjson.JSON;
import com.raltafen.dispatch.app.services.analyze.vehicle.VehicleAnalyzeService;
import com.raltafen.vehicle.info.model.vo.VehicleVO;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 车辆统计
 */
@RestController
@RequestMapping("/analyze/vehicle")
public class VehicleAnalyzeController {

    @Resource
    VehicleAnalyzeService vehicleAnalyzeService;

    @RequestMapping("/getVehicleNum")
    public JSON getVehicleNum(@RequestBody VehicleVO vehicleVO) {
        return vehicleAnalyzeService.getVehicleNum(vehicleVO);
    }
}
