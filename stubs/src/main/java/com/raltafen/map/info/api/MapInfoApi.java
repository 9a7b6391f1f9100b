// Stand-in for the maker's map server API, written from this project's callers.
package com.raltafen.map.info.api;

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

/**
 * Domains, maps and their spots (Dubbo service, version key map.service.version).
 */
public interface MapInfoApi {

    /** A null pageParam means unpaged; getData() is never null. */
    Page<DomainExt> getDomainExtList(QueryDomainParam param, PageParam pageParam);

    /** A null id inserts. Returns the saved domain with its id, or null on failure. */
    Domain insertOrUpdateDomain(Domain domain);

    boolean deleteDomain(Long domainId);

    /** The domain's enabled maps, each with its spots. */
    List<Map> getEnabledMapsByDomain(Long domainId);

    Spot getSpotInfo(Long spotId);

    List<Spot> getSpotByDomain(Long domainId);

    /** null when the code is not on that map. */
    Spot getSpotByCode(Long mapId, String code);

    /** With spots and lines; null when unknown. */
    Map getMapInfo(Long mapId);

    /** The domain's maps for a vehicle to download; null if none. */
    VehicleMapListVO getMapListForVehicleMac(Long domainId);

    /** Reads the unpacked map folder; a null mapId means a new map. */
    boolean insertOrUpdateMap(String mapAlias, Long userId, String mapDirAbsPath, String mapFileName,
                              String originalFileName, Long mapId);

    /** A null pageParam means unpaged; getData() is never null. */
    Page<MapExt> getMapExtList(QueryMapParam param, PageParam pageParam);

    boolean deleteMap(Long mapId);

    boolean bindMap(Long mapId, Long domainId, Long userId);

    /** 1 enables, 0 disables. */
    boolean enableMap(Long mapId, Long enabled);

    boolean unBindMap(Long mapId);

    boolean renameMap(Long mapId, String name, Long userId);

    /** null when the map is unbound. */
    MapDomianExt selectMapBindedDomain(Long mapId);
}
