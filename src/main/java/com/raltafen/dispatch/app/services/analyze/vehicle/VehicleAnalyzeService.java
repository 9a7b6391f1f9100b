/*
 * Declares the single operation that summarizes vehicle counts as JSON.
 */
package com.raltafen.dispatch.app.services.analyze.vehicle;

import com.alibaba.fastjson.JSON;
import com.raltafen.vehicle.info.model.vo.VehicleVO;

public interface VehicleAnalyzeService {
    JSON getVehicleNum(VehicleVO vehicleVO);
}
