// Stand-in (work in progress) for the maker's VehicleStaticsApi server, exported through Dubbo inside this process.
package com.raltafen.standin.vehicle;

import com.raltafen.vehicle.info.model.dto.VehicleTimeStaticsDto;
import com.raltafen.vehicle.info.model.vo.VehicleTimeStaticsInfoVo;
import java.util.List;
import com.raltafen.vehicle.info.api.VehicleStaticsApi;
import com.alibaba.dubbo.config.annotation.Service;

@Service(version = "${vehicle.service.version}")
public class VehicleStaticsApiStandIn implements VehicleStaticsApi {

    @Override
    public List<VehicleTimeStaticsInfoVo> getVehicleTimeStaticsList(VehicleTimeStaticsDto vehicleTimeStaticsDto) {
        throw new UnsupportedOperationException();
    }
}
