package com.raltafen.dispatch.app.services.map.management;

import com.alibaba.fastjson.JSON;
import com.raltafen.dba.paginator.Page;
import com.raltafen.dispatch.app.entity.MapListRo;
import com.raltafen.dispatch.app.entity.OperationStatus;
import com.raltafen.map.info.model.Spot;
import com.raltafen.map.info.model.custom.MapExt;

import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * @Description 地图管理
 */
public interface MapManagementService {

    /**
     * 上传地图
     * @param mapAlias 地图别名
     * @param mapCompressFile 上传
     * @param userId 用户id
     * @param mapId 旧mapid
     * @return
     */
    OperationStatus uploadMap(String mapAlias, MultipartFile mapCompressFile, Long userId, Long mapId);

    /**
     * 删除地图
     * @param mapId
     * @return
     */
    OperationStatus deleteMap(Long mapId);

    /**
     * 获取地图列表
     * @param mapListRo
     * @return
     */
    Page<MapExt> getMapList(MapListRo mapListRo, String realPath);

    /**
     * 根据地图id 获取地图详情
     * @param mapId
     * @param realPath
     * @return
     */
    JSON getMapDetailByMapId(Long mapId, String realPath);

    /**
     * 启用或者停用地图
     * @param mapId
     * @param enabled
     * @return
     */
    OperationStatus enableMap(Long mapId, Long enabled);

    /**
     * 绑定区域
     * @param mapId
     * @param domainId
     * @param userId
     * @return
     */
    OperationStatus mapBindDomain(Long mapId, Long domainId, Long userId);

    /**
     * 解绑区域
     * @param mapId
     * @param domainId
     * @return
     */
    OperationStatus unbindMap(Long mapId, Long domainId);

    /**
     * 地图重命名
     * @param mapId
     * @param name
     * @param userId
     * @return
     */
    OperationStatus renameMap(Long mapId, String name, Long userId);

    /**
     * 根据域id 获取点
     *
     * @param domainId
     * @return
     */
    List<Spot> getSpotByDomainId(Long domainId);

}
