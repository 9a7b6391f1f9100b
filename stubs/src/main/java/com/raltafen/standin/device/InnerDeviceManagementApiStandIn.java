// Stand-in (work in progress) for the maker's InnerDeviceManagementApi server, exported through Dubbo inside this process.
package com.raltafen.standin.device;

import com.raltafen.device.management.model.po.ChargingStationPO;
import java.util.List;
import com.raltafen.device.management.api.InnerDeviceManagementApi;
import com.alibaba.dubbo.config.annotation.Service;

@Service(version = "${device.management.version}")
public class InnerDeviceManagementApiStandIn implements InnerDeviceManagementApi {

    @Override
    public List<ChargingStationPO> getChargingStationPOList(List<Long> mapIds) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean reserveStation(ChargingStationPO station, Long workerId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void signOrder(Long stationId, Long orderChainId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void initOrUpdateMapChargingStation(Long mapId) {
        throw new UnsupportedOperationException();
    }
}
