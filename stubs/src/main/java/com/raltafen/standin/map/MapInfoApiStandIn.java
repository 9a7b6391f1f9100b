// Stand-in for the maker's map server (MapInfoApi), exported through Dubbo inside this process; state in memory.
package com.raltafen.standin.map;

import com.alibaba.dubbo.config.annotation.Service;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltafen.dba.paginator.Page;
import com.raltafen.dba.paginator.PageParam;
import com.raltafen.map.info.api.MapInfoApi;
import com.raltafen.map.info.model.Domain;
import com.raltafen.map.info.model.Line;
import com.raltafen.map.info.model.Map;
import com.raltafen.map.info.model.MapDomain;
import com.raltafen.map.info.model.Spot;
import com.raltafen.map.info.model.custom.DomainExt;
import com.raltafen.map.info.model.custom.MapDomianExt;
import com.raltafen.map.info.model.custom.MapExt;
import com.raltafen.map.info.model.vo.VehicleMapListVO;
import com.raltafen.map.info.model.vo.VehicleMapVO;
import com.raltafen.map.info.param.QueryDomainParam;
import com.raltafen.map.info.param.QueryMapParam;
import com.raltafen.standin.StandInData;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

@Service(version = "${map.service.version}")
public class MapInfoApiStandIn implements MapInfoApi {

    private final java.util.Map<Long, Domain> domains = new LinkedHashMap<>();
    private final AtomicLong domainIds = new AtomicLong();

    /** The maps by id; each keeps its spots and lines, and domainId once bound. */
    private final java.util.Map<Long, MapExt> maps = new LinkedHashMap<>();
    private final AtomicLong mapIds = new AtomicLong();
    private final AtomicLong spotIds = new AtomicLong();
    private final AtomicLong lineIds = new AtomicLong();

    /** The binding of each bound map, and the uploaded archive of each map (what a vehicle downloads). */
    private final java.util.Map<Long, MapDomain> bindings = new HashMap<>();
    private final java.util.Map<Long, String> archives = new HashMap<>();
    private final AtomicLong bindingIds = new AtomicLong();

    /** The maps bound to a domain, in id order. */
    protected List<MapExt> mapsOfDomain(Long domainId) {
        synchronized (maps) {
            return maps.values().stream().filter(m -> domainId != null && domainId.equals(m.getDomainId()))
                    .collect(Collectors.toList());
        }
    }

    private List<Spot> allSpots() {
        synchronized (maps) {
            return maps.values().stream().flatMap(m -> m.getSpots().stream()).collect(Collectors.toList());
        }
    }

    @Override
    public Page<DomainExt> getDomainExtList(QueryDomainParam param, PageParam pageParam) {
        List<DomainExt> list = new ArrayList<>();
        synchronized (domains) {
            for (Domain domain : domains.values()) {
                if (param != null && param.getDomainIds() != null && !param.getDomainIds().contains(domain.getId())) {
                    continue;
                }
                if (param != null && param.getDomainName() != null && !param.getDomainName().equals(domain.getName())) {
                    continue;
                }
                DomainExt ext = new DomainExt();
                ext.setId(domain.getId());
                ext.setName(domain.getName());
                List<MapExt> maps = mapsOfDomain(domain.getId());
                ext.setMapIds(maps.stream().map(MapExt::getId).collect(Collectors.toList()));
                ext.setMapNames(maps.stream().map(MapExt::getUsermapname).collect(Collectors.toList()));
                list.add(ext);
            }
        }
        return StandInData.page(list, pageParam == null ? null : pageParam.getPageNum(),
                pageParam == null ? null : pageParam.getPageSize());
    }

    @Override
    public Domain insertOrUpdateDomain(Domain domain) {
        synchronized (domains) {
            if (domain.getId() == null) {
                domain.setId(domainIds.incrementAndGet());
            } else if (!domains.containsKey(domain.getId())) {
                return null;
            }
            Domain saved = new Domain();
            saved.setId(domain.getId());
            saved.setName(domain.getName());
            domains.put(saved.getId(), saved);
            return saved;
        }
    }

    @Override
    public boolean deleteDomain(Long domainId) {
        synchronized (domains) {
            return domains.remove(domainId) != null;
        }
    }

    @Override
    public List<Map> getEnabledMapsByDomain(Long domainId) {
        return mapsOfDomain(domainId).stream().filter(m -> Integer.valueOf(1).equals(m.getEnabled()))
                .map(m -> StandInData.copy(m, Map.class)).collect(Collectors.toList());
    }

    @Override
    public Spot getSpotInfo(Long spotId) {
        return StandInData.copy(allSpots().stream().filter(spot -> spot.getId().equals(spotId)).findFirst().orElse(null), Spot.class);
    }

    @Override
    public List<Spot> getSpotByDomain(Long domainId) {
        return mapsOfDomain(domainId).stream().flatMap(m -> m.getSpots().stream())
                .map(spot -> StandInData.copy(spot, Spot.class)).collect(Collectors.toList());
    }

    @Override
    public Spot getSpotByCode(Long mapId, String code) {
        return StandInData.copy(allSpots().stream().filter(spot -> spot.getMapId().equals(mapId) && spot.getCode().equals(code))
                .findFirst().orElse(null), Spot.class);
    }

    @Override
    public Map getMapInfo(Long mapId) {
        synchronized (maps) {
            return StandInData.copy(maps.get(mapId), Map.class);
        }
    }

    @Override
    public VehicleMapListVO getMapListForVehicleMac(Long domainId) {
        List<MapExt> list = mapsOfDomain(domainId);
        if (list.isEmpty()) {
            return null;
        }
        VehicleMapListVO vo = new VehicleMapListVO();
        vo.setDomainId(domainId);
        synchronized (maps) {
            for (MapExt map : list) {
                VehicleMapVO mapVO = new VehicleMapVO();
                mapVO.setMapId(map.getId());
                mapVO.setMapName(map.getUsermapname());
                mapVO.setMapUrl(archives.get(map.getId()));
                vo.getVehicleMapList().add(mapVO);
            }
        }
        return vo;
    }

    @Override
    public boolean insertOrUpdateMap(String mapAlias, Long userId, String mapDirAbsPath, String mapFileName, String originalFileName, Long mapId) {
        // The real .lxmap format cannot be had: the stand-in reads <name>.yaml.lxmap as JSON
        // {"spots": [Spot...], "lines": [Line...]}, line ends naming the spot ids of that file.
        File dir = new File(mapDirAbsPath);
        JSONObject content;
        try {
            content = JSON.parseObject(new String(Files.readAllBytes(new File(dir, mapFileName + ".yaml.lxmap").toPath()),
                    StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            return false;
        }
        synchronized (maps) {
            MapExt map = mapId == null ? new MapExt() : maps.get(mapId);
            if (map == null) {
                return false;
            }
            if (mapId == null) {
                map.setId(mapIds.incrementAndGet());
                map.setEnabled(0);
            }
            map.setName(mapFileName);
            map.setUsermapname(mapAlias);
            map.setUserId(userId);
            map.setUpdateTime(new Date());
            map.setMapPath(new File(dir, mapFileName + ".yaml").getAbsolutePath());
            map.setBackimgPath(new File(dir, mapFileName + ".png").getAbsolutePath());
            archives.put(map.getId(), new File(dir.getParentFile(), originalFileName).getAbsolutePath());
            java.util.Map<Long, Long> newSpotIds = new HashMap<>();
            List<Spot> spots = content.getJSONArray("spots") == null ? new ArrayList<>()
                    : content.getJSONArray("spots").toJavaList(Spot.class);
            for (Spot spot : spots) {
                Long id = spotIds.incrementAndGet();
                newSpotIds.put(spot.getId(), id);
                spot.setId(id);
                spot.setMapId(map.getId());
            }
            List<Line> lines = content.getJSONArray("lines") == null ? new ArrayList<>()
                    : content.getJSONArray("lines").toJavaList(Line.class);
            for (Line line : lines) {
                line.setId(lineIds.incrementAndGet());
                line.setMapId(map.getId());
                line.setStartSpotId(newSpotIds.get(line.getStartSpotId()));
                line.setEndSpotId(newSpotIds.get(line.getEndSpotId()));
            }
            map.setSpots(spots);
            map.setLines(lines);
            maps.put(map.getId(), map);
            return true;
        }
    }

    @Override
    public Page<MapExt> getMapExtList(QueryMapParam param, PageParam pageParam) {
        int bindStatus = param.getBindStatus() == null ? 0 : param.getBindStatus();
        List<MapExt> list = new ArrayList<>();
        synchronized (maps) {
            for (MapExt map : maps.values()) {
                boolean bound = map.getDomainId() != null;
                // 1 bound, 2 unbound; domainIds restrict the bound maps only
                if (bindStatus == 1 && !bound || bindStatus == 2 && bound
                        || bound && param.getDomainIds() != null && !param.getDomainIds().contains(map.getDomainId())
                        || param.getMapIds() != null && !param.getMapIds().contains(map.getId())
                        || param.getKeyWords() != null && !map.getUsermapname().contains(param.getKeyWords())) {
                    continue;
                }
                MapExt ext = StandInData.copy(map, MapExt.class);
                Domain domain = bound ? domains.get(map.getDomainId()) : null;
                ext.setDomainName(domain == null ? null : domain.getName());
                list.add(ext);
            }
        }
        return StandInData.page(list, pageParam == null ? null : pageParam.getPageNum(),
                pageParam == null ? null : pageParam.getPageSize());
    }

    @Override
    public boolean deleteMap(Long mapId) {
        synchronized (maps) {
            bindings.remove(mapId);
            archives.remove(mapId);
            return maps.remove(mapId) != null;
        }
    }

    @Override
    public boolean bindMap(Long mapId, Long domainId, Long userId) {
        synchronized (maps) {
            MapExt map = maps.get(mapId);
            Domain domain = domains.get(domainId);
            if (map == null || domain == null) {
                return false;
            }
            map.setDomainId(domainId);
            MapDomain binding = new MapDomain();
            binding.setId(bindingIds.incrementAndGet());
            binding.setMapId(mapId);
            binding.setDomainId(domainId);
            binding.setUserId(userId);
            binding.setUpdateTime(new Date());
            bindings.put(mapId, binding);
            return true;
        }
    }

    @Override
    public boolean enableMap(Long mapId, Long enabled) {
        synchronized (maps) {
            MapExt map = maps.get(mapId);
            if (map == null) {
                return false;
            }
            map.setEnabled(enabled == null ? 0 : enabled.intValue());
            return true;
        }
    }

    @Override
    public boolean unBindMap(Long mapId) {
        synchronized (maps) {
            MapExt map = maps.get(mapId);
            if (map == null || map.getDomainId() == null) {
                return false;
            }
            map.setDomainId(null);
            bindings.remove(mapId);
            return true;
        }
    }

    @Override
    public boolean renameMap(Long mapId, String name, Long userId) {
        synchronized (maps) {
            MapExt map = maps.get(mapId);
            if (map == null) {
                return false;
            }
            map.setUsermapname(name);
            map.setUserId(userId);
            map.setUpdateTime(new Date());
            return true;
        }
    }

    @Override
    public MapDomianExt selectMapBindedDomain(Long mapId) {
        synchronized (maps) {
            MapDomain binding = bindings.get(mapId);
            if (binding == null) {
                return null;
            }
            MapDomianExt ext = new MapDomianExt();
            ext.setDomain(StandInData.copy(domains.get(binding.getDomainId()), Domain.class));
            ext.setMapDomain(StandInData.copy(binding, MapDomain.class));
            return ext;
        }
    }
}