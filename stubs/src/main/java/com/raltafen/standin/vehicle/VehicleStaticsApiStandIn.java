// Stand-in for the maker's vehicle statistics server (VehicleStaticsApi), exported through Dubbo inside this process.
package com.raltafen.standin.vehicle;

import com.alibaba.dubbo.config.annotation.Service;
import com.raltafen.vehicle.info.api.VehicleStaticsApi;
import com.raltafen.vehicle.info.model.dto.VehicleTimeStaticsDto;
import com.raltafen.vehicle.info.model.vo.VehicleTimeStaticsInfoVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/** The times come from the periods the vehicle stand-in keeps of its online robots (idle, dispatching, charging). */
@Service(version = "${vehicle.service.version}")
public class VehicleStaticsApiStandIn implements VehicleStaticsApi {

    @Autowired
    private VehicleInfoApiStandIn vehicleInfoApiStandIn;

    @Override
    public List<VehicleTimeStaticsInfoVo> getVehicleTimeStaticsList(VehicleTimeStaticsDto vehicleTimeStaticsDto) {
        Date from = VehicleInfoApiStandIn.parse(vehicleTimeStaticsDto.getStartTime(), false);
        Date to = VehicleInfoApiStandIn.parse(vehicleTimeStaticsDto.getEndTime(), true);
        List<VehicleTimeStaticsInfoVo> list = new ArrayList<>();
        for (Long vehicleId : vehicleTimeStaticsDto.getVehicleIds()) {
            long[] seconds = vehicleInfoApiStandIn.timeSeconds(vehicleId, from == null ? 0 : from.getTime(),
                    to == null ? Long.MAX_VALUE : to.getTime());
            VehicleTimeStaticsInfoVo vo = new VehicleTimeStaticsInfoVo();
            vo.setVehicleId(vehicleId);
            vo.setVehicleName(vehicleInfoApiStandIn.vehicleName(vehicleId));
            vo.setOnlineTime(seconds[0]);
            vo.setWorkTime(seconds[1]);
            vo.setIdleTime(seconds[2]);
            vo.setChargeTime(seconds[3]);
            list.add(vo);
        }
        return list;
    }
}
