/*
 * Serves a vehicle-time statistics list and an export of the same data through two POST endpoints
 * under /vehicleStatics. Both endpoints take a VehicleTimeStaticsDto body, reject it when its
 * vehicle id list is null or empty, and otherwise pass it unchanged to VehicleInfoService.
 */
package com.raltafen.dispatch.app.controllers.vehicle.statics;

import com.raltafen.dispatch.app.services.vehicle.info.VehicleInfoService;
import com.raltafen.vehicle.info.model.dto.VehicleTimeStaticsDto;
import com.raltafen.vehicle.info.model.vo.VehicleTimeStaticsInfoVo;

import io.swagger.annotations.Api;

import java.io.IOException;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/vehicleStatics")
@Api("VehicleInfoController|车辆用时统计模块")
public class VehicleTimeStaticsController {

    @Resource
    VehicleInfoService vehicleInfoService;


    @PostMapping("/timeList")
    public List<VehicleTimeStaticsInfoVo> getVehicleTimeStaticsPageList(@RequestBody VehicleTimeStaticsDto vehicleTimeStaticsDto){


        // The null check must come before size(), because the || short-circuits and keeps size()
        // from being called on a null list; an empty list is rejected the same way.
        if(vehicleTimeStaticsDto.getVehicleIds()==null||vehicleTimeStaticsDto.getVehicleIds().size()==0){
            throw new IllegalArgumentException("参数异常");
        }

        // The service's list is returned as the response body as is.
        return vehicleInfoService.getVehicleTimeStaticsPageList(vehicleTimeStaticsDto);
    }

    @PostMapping("/timeExcel")
    public void exportVehicleTimeStaticsPageList(@RequestBody VehicleTimeStaticsDto vehicleTimeStaticsDto, HttpServletResponse response) throws IOException {
        // This is the same guard as the list endpoint, so neither endpoint reaches the service
        // with no vehicles.
        if(vehicleTimeStaticsDto.getVehicleIds()==null||vehicleTimeStaticsDto.getVehicleIds().size()==0){
            throw new IllegalArgumentException("参数异常");
        }

        // The export writes its output to the servlet response, so this method returns nothing; an
        // IOException from that write propagates to the caller.
        vehicleInfoService.exportVehicleTimeStaticsPageList(vehicleTimeStaticsDto, response);
    }

}
