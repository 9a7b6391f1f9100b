// Stand-in (work in progress) for the maker's MapInfoApi server, exported through Dubbo inside this process.
package com.raltafen.standin.map;

import com.raltafen.dba.paginator.Page;
import com.raltafen.dba.paginator.PageParam;
import com.raltafen.map.info.model.Domain;
import com.raltafen.map.info.model.Map;
import com.raltafen.map.info.model.Spot;
import com.raltafen.map.info.model.custom.DomainExt;
import com.raltafen.map.info.model.custom.MapDomianExt;
import com.raltafen.map.info.model.custom.MapExt;
import com.raltafen.map.info.model.vo.VehicleMapListVO;
import com.raltafen.map.info.param.QueryDomainParam;
import com.raltafen.map.info.param.QueryMapParam;
import java.util.List;
import com.raltafen.map.info.api.MapInfoApi;
import com.alibaba.dubbo.config.annotation.Service;

@Service(version = "${map.service.version}")
public class MapInfoApiStandIn implements MapInfoApi {

    @Override
    public Page<DomainExt> getDomainExtList(QueryDomainParam param, PageParam pageParam) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Domain insertOrUpdateDomain(Domain domain) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean deleteDomain(Long domainId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Map> getEnabledMapsByDomain(Long domainId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Spot getSpotInfo(Long spotId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Spot> getSpotByDomain(Long domainId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Spot getSpotByCode(Long mapId, String code) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map getMapInfo(Long mapId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public VehicleMapListVO getMapListForVehicleMac(Long domainId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean insertOrUpdateMap(String mapAlias, Long userId, String mapDirAbsPath, String mapFileName, String originalFileName, Long mapId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Page<MapExt> getMapExtList(QueryMapParam param, PageParam pageParam) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean deleteMap(Long mapId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean bindMap(Long mapId, Long domainId, Long userId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean enableMap(Long mapId, Long enabled) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean unBindMap(Long mapId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean renameMap(Long mapId, String name, Long userId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MapDomianExt selectMapBindedDomain(Long mapId) {
        throw new UnsupportedOperationException();
    }
}
