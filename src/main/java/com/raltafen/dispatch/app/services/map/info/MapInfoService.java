package com.raltafen.dispatch.app.services.map.info;

import com.alibaba.fastjson.JSONArray;
import com.raltafen.map.info.model.Map;
import com.raltafen.map.info.model.vo.VehicleMapListVO;

/**
 * @Description 地图
 */
public interface MapInfoService {
    /**
     *  获取地图信息
     * @param mapId
     * @return
     */
    Map getMapInfo(Long mapId);

    /**
     * 获取地图线段信息
     * @param mapId
     * @return
     */
    JSONArray getMapLines(Long mapId);

    /**
     * Maps of the domain bound to this MAC's vehicle, URLs made relative to realPath; null when
     * unbound.
     */
    VehicleMapListVO getVehicleMapListByMac(String macAddress, String realPath);
}
