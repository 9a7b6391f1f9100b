// Part of the stand-in for the maker's vehicle/order server library, written from this project's callers.
package com.raltafen.vehicle.info.api;

import com.raltafen.vehicle.info.model.dto.VehicleTimeStaticsDto;
import com.raltafen.vehicle.info.model.vo.VehicleTimeStaticsInfoVo;

import java.util.List;

/**
 * Vehicle time statistics (remote service, Dubbo).
 */
public interface VehicleStaticsApi {

    /**
     * One entry per requested vehicle.
     */
    List<VehicleTimeStaticsInfoVo> getVehicleTimeStaticsList(VehicleTimeStaticsDto vehicleTimeStaticsDto);
}
