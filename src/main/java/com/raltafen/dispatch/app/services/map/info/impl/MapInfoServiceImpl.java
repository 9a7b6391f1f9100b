/*
 * Serves map data for the dispatch app by forwarding to the referenced remote map and vehicle
 * services and reshaping their results. getMapInfo passes the map through unchanged. getMapLines
 * joins each line with its start and end spots into flat JSON rows. getVehicleMapListByMac
 * resolves a vehicle's bound domain from its MAC address, then turns the stored map paths of that
 * domain's maps into relative URLs.
 */
package com.raltafen.dispatch.app.services.map.info.impl;

import com.alibaba.dubbo.config.annotation.Reference;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltafen.dispatch.app.services.map.info.MapInfoService;
import com.raltafen.map.info.api.MapInfoApi;
import com.raltafen.map.info.model.Line;
import com.raltafen.map.info.model.Map;
import com.raltafen.map.info.model.Spot;
import com.raltafen.map.info.model.vo.VehicleMapListVO;
import com.raltafen.vehicle.info.api.VehicleInfoApi;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

/**
 * @Description 地图
 */
@Service
public class MapInfoServiceImpl implements MapInfoService {
    private static Logger logger = LoggerFactory.getLogger(MapInfoServiceImpl.class);

    @Reference(version = "${map.service.version}")
    MapInfoApi mapInfoApi;

    @Reference(version = "${vehicle.service.version}")
    VehicleInfoApi vehicleInfoApi;

    @Override
    public Map getMapInfo(Long mapId) {
        return mapInfoApi.getMapInfo(mapId);
    }

    @Override
    public JSONArray getMapLines(Long mapId) {
        Map map = mapInfoApi.getMapInfo(mapId);
        JSONArray array = new JSONArray();
        if (map != null) {
            List<Line> lines = map.getLines();
            // Spots are indexed by id so each line's endpoints take one lookup; Collectors.toMap
            // throws IllegalStateException if two spots share an id.
            java.util.Map<Long, Spot> spotMap = map.getSpots().stream().collect(Collectors.toMap(Spot::getId, Function.identity()));
            if(!CollectionUtils.isEmpty(lines)){
                for (Line line : lines) {
                    Spot startPoint = spotMap.get(line.getStartSpotId());
                    Spot endPoint = spotMap.get(line.getEndSpotId());
                    // A line whose start or end spot id is absent from the map's spots makes
                    // Assert throw IllegalArgumentException, aborting the whole result rather than
                    // skipping that line.
                    Assert.notNull(startPoint, "线段不存在点位");
                    Assert.notNull(endPoint, "线段不存在点位");
                    JSONObject object = new JSONObject();
                    object.put("endSpotId", line.getEndSpotId());
                    object.put("endX", endPoint.getX());
                    object.put("endY", endPoint.getY());
                    object.put("id", line.getId());
                    object.put("length", line.getLength());
                    object.put("mapId", line.getMapId());
                    object.put("refId", line.getRefId());
                    object.put("startSpotId", line.getStartSpotId());
                    object.put("startX", startPoint.getX());
                    object.put("startY", startPoint.getY());
                    object.put("type", line.getType());
                    object.put("weight", line.getWeight());
                    array.add(object);
                }
            }
        }
        // An unknown mapId, or a map without lines, yields an empty array rather than null.
        return array;
    }

    @Override
    public VehicleMapListVO getVehicleMapListByMac(String macAddress, String realPath) {
        // A null domain id means the MAC is not bound to a domain, and the method then returns
        // null.
        Long vehicleBindDomainByMac = vehicleInfoApi.getVehicleBindDomainByMac(macAddress);
        if(null != vehicleBindDomainByMac){
            VehicleMapListVO mapListForVehicleMac = mapInfoApi.getMapListForVehicleMac(vehicleBindDomainByMac);
            if(null != mapListForVehicleMac){
                mapListForVehicleMac.getVehicleMapList().forEach(s -> {
                    String mapUrl = s.getMapUrl();
                    if(StringUtils.isNotEmpty(mapUrl)){
                        // Cuts as many leading characters as realPath has, without comparing the
                        // text. For example, "/data/web/maps/a.png" with realPath "/data/web" (9
                        // characters) becomes "/maps/a.png", and a path shorter than realPath
                        // becomes empty.
                        int mapPathLength = mapUrl.length();
                        int mapSub = Math.min(mapPathLength, realPath.length());
                        s.setMapUrl(mapUrl.substring(mapSub));
                    }
                });
                // The VO fetched from the map service is returned itself, with its entries' URLs
                // rewritten in place.
                return mapListForVehicleMac;
            }
        }
        return null;
    }
}
