/*
 * Manages maps for the dispatch app on top of the remote map service: uploading compressed map
 * packages, listing and describing maps, enabling, renaming, deleting, and binding or unbinding
 * maps to domains. An upload runs in a fixed order before the map service records the map: name
 * checks, saving into a fresh day/UUID directory, decompression, a content check, then a
 * bound-domain check. Changes to which maps a domain holds clear that domain's cached routes in
 * the route service once they succeed. List and detail results turn stored file paths into
 * relative URLs by cutting realPath's length.
 */
package com.raltafen.dispatch.app.services.map.management.impl;

import com.alibaba.dubbo.config.annotation.Reference;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.raltafen.common.utils.date.DateUtil;
import com.raltafen.common.utils.file.FileUtil;
import com.raltafen.dba.paginator.Page;
import com.raltafen.dba.paginator.PageParam;
import com.raltafen.device.management.api.InnerDeviceManagementApi;
import com.raltafen.dispatch.app.constants.UploadConstants;
import com.raltafen.dispatch.app.dal.mapper.UserMapper;
import com.raltafen.dispatch.app.entity.MapListRo;
import com.raltafen.dispatch.app.entity.OperationStatus;
import com.raltafen.dispatch.app.entity.User;
import com.raltafen.dispatch.app.services.domain.DomainService;
import com.raltafen.dispatch.app.services.map.management.MapManagementService;
import com.raltafen.map.info.api.MapInfoApi;
import com.raltafen.map.info.model.Domain;
import com.raltafen.map.info.model.Map;
import com.raltafen.map.info.model.MapDomain;
import com.raltafen.map.info.model.Spot;
import com.raltafen.map.info.model.custom.DomainExt;
import com.raltafen.map.info.model.custom.MapDomianExt;
import com.raltafen.map.info.model.custom.MapExt;
import com.raltafen.map.info.param.QueryDomainParam;
import com.raltafen.map.info.param.QueryMapParam;
import com.raltafen.route.service.api.RouteApi;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.web.multipart.MultipartFile;

@Component
public class MapManagementServiceImpl implements MapManagementService {

    private static Logger logger = LoggerFactory.getLogger(MapManagementServiceImpl.class);


    /**
     * Appended to the archive's base name, these give the four files a package must contain, e.g.
     * "warehouse.yaml", "warehouse.yaml.lxmap", "warehouse.png" and "warehouse.pgm" for
     * "warehouse.zip".
     */
    private static final String LXMAP_FILE_SUFFIX = ".yaml.lxmap";
    private static final String YAML_FILE_SUFFIX = ".yaml";

    /**
     * These are the only extensions validateCompressFileType accepts; the comparison is
     * case-sensitive, so ".ZIP" is rejected.
     */
    private static final String FILE_TYPE_TAR = ".tar";
    private static final String FILE_TYPE_ZIP = ".zip";
    
    private static final String FILE_TYPE_PNG = ".png";
    private static final String FILE_TYPE_PGM = ".pgm";

    @Reference(version = "${map.service.version}")
    MapInfoApi mapInfoApi;

    @Resource
    UserMapper userMapper;


    @Reference(version = "${route.service.version}")
    RouteApi routeApi;

    @Resource
    DomainService domainService;

    @Reference(version = "${device.management.version}")
    InnerDeviceManagementApi innerDeviceManagementApi;
    @Override
    public OperationStatus uploadMap(String mapAlias, MultipartFile mapCompressFile, Long userId, Long mapId) {
        // 校验文件的合法性
        String originalFilename = mapCompressFile.getOriginalFilename();
        if (StringUtils.isEmpty(originalFilename)) {
            return OperationStatus.fail("上传地图文件名不能为空");
        }
        // 校验文件名的类型: 目前只支持.zip和.tar的格式文件
        if (!validateCompressFileType(originalFilename)) {
            return OperationStatus.fail("仅支持.zip和.tar类型的文件");
        }

        // 文件名中不允许存在多个.
        if (!validateCompressFileName(originalFilename)) {
            return OperationStatus.fail("文件名中不允许存在多个‘.’");
        }

        // The day stamp plus a random UUID gives each upload its own directory, so two uploads
        // with the same file name do not overwrite each other.
        String time = DateUtil.formatToTheDay(new Date());
        // 文件存储的路径 basePath+time+uuid
        String uploadPath = UploadConstants.UPLOAD_BASE_FILE + File.separator + time + File.separator + UUID.randomUUID().toString();

        File fileDir = new File(uploadPath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        // 保存文件
        String mapTarAbsolutePath = fileDir.getAbsolutePath() + File.separator + originalFilename;
        try {
            File mapTarFile = new File(mapTarAbsolutePath);
            // Comparing canonical paths rejects any file name that would resolve to a location
            // outside the new upload directory.
            if (!mapTarFile.getCanonicalPath().startsWith(fileDir.getCanonicalPath() + File.separator)) {
                return OperationStatus.fail("上传地图文件名不合法");
            }
            mapCompressFile.transferTo(mapTarFile);
        } catch (IOException e) {
            logger.error("上传地图文件失败! " + e.getMessage());
            return OperationStatus.fail("上传文件失败！");
        }
        logger.info("Upload CompressFile: " + originalFilename + " , save Path is:" + mapTarAbsolutePath);
        // 解压上传的文件
        boolean ret = FileUtil.decompressFile(mapTarAbsolutePath);
        if(!ret){
            return OperationStatus.fail("解压文件失败！");
        }
        // 检验文件中内件个数以及内容的正确性
        String mapFileName = originalFilename.substring(0, originalFilename.indexOf('.'));
        // Drops the file name, leaving the upload directory that holds both the archive and its
        // extracted folder.
        mapTarAbsolutePath = mapTarAbsolutePath.substring(0, mapTarAbsolutePath.lastIndexOf(File.separator));
        File mapDirectory = new File(mapTarAbsolutePath + File.separator + mapFileName);

        if (!validateCompressFile(mapDirectory, mapFileName)) {
            return OperationStatus.fail("压缩包内部文件不正确");
        }

        // Replacing an existing map is refused while that map is bound to a domain; a null mapId
        // skips this check.
        if(!isUnBindDomain(mapId)){
            return OperationStatus.fail("地图已绑定区域");
        }

        // 插入数据库
         ret = mapInfoApi.insertOrUpdateMap(mapAlias, userId, mapDirectory.getAbsolutePath(), mapFileName, originalFilename, mapId);

        if(ret){
            return OperationStatus.success("上传地图成功");
        }
        return OperationStatus.fail("上传地图失败");
    }

    /**
     * Returns true when mapId is null, when the query finds no map, or when the first matching map
     * has no domain id.
     */
    private boolean isUnBindDomain(Long mapId) {
        if(mapId == null){
            return true;
        }
        QueryMapParam param = new QueryMapParam();
        param.setMapIds(Lists.newArrayList(mapId));
        List<MapExt> mapExts = mapInfoApi.getMapExtList(param, null).getData();
        if(!CollectionUtils.isEmpty(mapExts)){
            if(mapExts.get(0).getDomainId() != null){
                return false;
            }
        }
        return true;
    }

    private boolean validateCompressFileType(String fileName) {
        boolean contains = fileName.contains(".");
        if (!contains) {
            return false;
        }
        // The extension is taken from the last dot, e.g. ".tar" from "a.tar".
        String fileType = fileName.substring(fileName.lastIndexOf("."));
        if (!FILE_TYPE_TAR.equals(fileType) && !FILE_TYPE_ZIP.equals(fileType)) {
            return false;
        }
        return true;
    }

    private boolean validateCompressFileName(String fileName) {
        // Requires exactly one dot: "map.zip" splits into 2 parts and passes, while "map.v2.zip"
        // gives 3 and is rejected.
        return fileName.split("\\.").length == 2;
    }

    private boolean validateCompressFile(File mapBaseDir, String originalFilename) {
        final String yamlFilename = originalFilename + YAML_FILE_SUFFIX;
        final String lxmapFileName = originalFilename + LXMAP_FILE_SUFFIX;
        final String picFileName = originalFilename + FILE_TYPE_PNG;
        final String pgmFileName = originalFilename + FILE_TYPE_PGM;

        // Entries are matched case-insensitively against the four expected names; any other
        // entries in the folder are ignored.
        File[] files = mapBaseDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.equalsIgnoreCase(yamlFilename) || name.equalsIgnoreCase(lxmapFileName)
                        || name.equalsIgnoreCase(picFileName) || name.equalsIgnoreCase(pgmFileName);
            }
        });

        // listFiles returns null when the folder is missing or not a directory, e.g. when
        // extraction produced no folder named after the archive.
        if (null == files) {
            return false;
        }
        // Only a count of exactly four matches is accepted, one for each expected name.
        return files.length == 4;
    }

    private void deleteDomainRouteFromCacheByMapId(Long mapId) {
        QueryMapParam param = new QueryMapParam();
        param.setMapIds(Lists.newArrayList(mapId));
        Long domainId = mapInfoApi.getMapExtList(param, null).getData().get(0).getDomainId();
        if(domainId != null){
            routeApi.deleteRouteFromCache(domainId);
        }
    }

    @Override
    public OperationStatus deleteMap(Long mapId) {
        OperationStatus status = new OperationStatus();
        QueryMapParam param = new QueryMapParam();
        param.setMapIds(Lists.newArrayList(mapId));
        // The bound domain is read before deleting so its route cache can be cleared afterwards;
        // an unknown mapId has none, and its delete fails.
        Long domainId = mapInfoApi.getMapExtList(param, null).getData().stream().findFirst().map(MapExt::getDomainId).orElse(null);
        boolean b = mapInfoApi.deleteMap(mapId);
        if(b && domainId != null){
            routeApi.deleteRouteFromCache(domainId);
        }
        // The status reflects only the delete result; a failed cache clear is not reported here.
        status.setStatus(b);
        status.setMessage(b ? "删除成功" : "删除失败");
        return status;
    }

    @Override
    public Page<MapExt> getMapList(MapListRo mapListRo, String realPath) {
        QueryMapParam param = new QueryMapParam();
        Assert.notNull(mapListRo, "地图请求展示对象不合法");
        // Only a non-empty map name becomes a keyword filter.
        if(StringUtils.isNotEmpty(mapListRo.getMapName())){
            param.setKeyWords(mapListRo.getMapName());
        }
        if(mapListRo.getBindedDomain() != null) {
            param.setBindStatus(mapListRo.getBindedDomain().intValue());
        }

        // For any bind status other than 2, the query is also restricted to the ids of the domains
        // returned by domainService.getDomainList(null).
        if(param.getBindStatus().intValue() != 2) {
            List<Long> domainIds = domainService.getDomainList(null).getData().stream().map(Domain::getId).collect(Collectors.toList());
            param.setDomainIds(domainIds);
        }

        // Paging applies only when both page size and page number are given; otherwise a null
        // PageParam is passed to the map service.
        PageParam pageParam = null;
        if(mapListRo.getPageSize() != null && mapListRo.getPageNum() != null){
            pageParam = new PageParam();
            pageParam.setPageSize(mapListRo.getPageSize());
            pageParam.setPageNum(mapListRo.getPageNum());
        }
        Page<MapExt> mapExtList = mapInfoApi.getMapExtList(param, pageParam);
        // Maps in the page have their paths rewritten in place; a null page or empty data is
        // returned as it came.
        if(mapExtList != null && !CollectionUtils.isEmpty(mapExtList.getData())){
            for (MapExt ext : mapExtList.getData()) {
                 setMapUrl(realPath, ext);
            }
        }
        return mapExtList;
    }

    /**
     * Fills backimgUrl and mapUrl from their stored paths by cutting as many leading characters as
     * realPath holds, without comparing the text. For example, "/data/web/maps/a.pgm" with
     * realPath "/data/web" becomes "/maps/a.pgm", and a path shorter than realPath becomes empty.
     * An empty path leaves its URL unchanged, and the same object is returned.
     */
    private Map setMapUrl( String realPath, Map map){
        if(StringUtils.isNotEmpty(map.getBackimgPath())){
            int backImgPathLength = map.getBackimgPath().length();
            int backSub = Math.min(backImgPathLength, realPath.length());
            map.setBackimgUrl(map.getBackimgPath().substring(backSub));
        }
        if(StringUtils.isNotEmpty(map.getMapPath())){
            int mapPathLength = map.getMapPath().length();
            int mapSub = Math.min(mapPathLength, realPath.length());
            map.setMapUrl(map.getMapPath().substring(mapSub));
        }
        return map;
    }

    @Override
    public OperationStatus mapBindDomain(Long mapId, Long domainId, Long userId) {
        // 校验地图名称是否重复
        if(!checkedMapName(mapId, domainId)){
            return OperationStatus.fail("该区域内有重名地图");
        }
        // 校验点位是否重名
        if(!checkedMapSpotCode(mapId, domainId)){
            return OperationStatus.fail("该区域内有重名点位");
        }

        boolean ret =  mapInfoApi.bindMap(mapId, domainId, userId);
        OperationStatus status;
        if(ret){
            status = OperationStatus.success("绑定区域成功");
            // Cached routes for the domain are dropped only after a successful bind, since only
            // then has its set of maps changed.
            routeApi.deleteRouteFromCache(domainId);
        }else{
            status = OperationStatus.fail("绑定区域失败");
        }
        return status;
    }

    @Override
    public OperationStatus enableMap(Long mapId, Long enabled) {
        boolean ret =  mapInfoApi.enableMap(mapId, enabled);
        OperationStatus status;
        if(ret){
            // Only the value 1 counts as enabling; any other value yields the disable message and
            // skips the charging-station update.
            String msg = enabled.longValue() == 1 ? "启用地图成功" : "禁用地图成功";
            status = OperationStatus.success(msg);
            if(enabled.longValue() == 1){
                // 初始化或更新地图的充电站
                innerDeviceManagementApi.initOrUpdateMapChargingStation(mapId);
            }
        }else{
            status = OperationStatus.fail("操作失败");
        }
        return status;
    }

    @Override
    public OperationStatus unbindMap(Long mapId, Long domainId) {
        // The unbind uses only mapId, and domainId serves only to clear that domain's route cache,
        // so callers must pass the domain the map was bound to.
        boolean ret =  mapInfoApi.unBindMap( mapId);
        OperationStatus status;
        if(ret){
            status = OperationStatus.success("解绑成功");
            routeApi.deleteRouteFromCache(domainId);
        }else{
            status = OperationStatus.fail("解绑失败");
        }
        return status;
    }

    @Override
    public OperationStatus renameMap(Long mapId, String name, Long userId) {
        boolean ret =  mapInfoApi.renameMap( mapId, name, userId);
        OperationStatus status;
        if(ret){
            status = OperationStatus.success("重命名成功");
        }else{
            status = OperationStatus.fail("重命名失败");
        }
        return status;
    }

    @Override
    public List<Spot> getSpotByDomainId(Long domainId) {
        return  mapInfoApi.getSpotByDomain(domainId);
    }

    @Override
    public JSON getMapDetailByMapId(Long mapId, String realPath) {
        JSONObject object = new JSONObject();
        // An unknown map gives an empty JSON object.
        Map mapInfo = mapInfoApi.getMapInfo(mapId);
        if(mapInfo != null){
            MapDomianExt mapDomianExt = mapInfoApi.selectMapBindedDomain(mapId);
            // Paths are rewritten before the map is put into the result.
            setMapUrl(realPath, mapInfo);
            object.put("mapInfo", mapInfo);
            if(mapDomianExt != null){
                Domain domain = mapDomianExt.getDomain();
                MapDomain mapDomain = mapDomianExt.getMapDomain();
                // The domain, binding and user entries are added only when both domain and binding
                // exist; clients read the domain under the key "domianInfo" exactly as spelled,
                // and the user is looked up by the binding's userId.
                if(domain != null && mapDomain != null){
                    object.put("domianInfo", domain);
                    object.put("mapDomain", mapDomain);
                    User user = userMapper.selectByPrimaryKey(mapDomain.getUserId());
                    object.put("userInfo", user);
                }
            }
        }
        return object;
    }

    /**
     * 校验地图名称是否重名
     */
    private boolean checkedMapName(Long mapId, Long domainId){
        // A missing map or domain returns false, so the bind is refused as if names clashed.
        Map mapInfo = mapInfoApi.getMapInfo(mapId);
        if(mapInfo == null){
            return false;
        }
        QueryDomainParam param = new QueryDomainParam();
        param.setDomainIds(Lists.newArrayList(domainId));
        List<DomainExt> list = mapInfoApi.getDomainExtList(param, null).getData();
        if(CollectionUtils.isEmpty(list)){
            return false;
        }
        List<String> mapNames = list.get(0).getMapNames();
        for (String mapName : mapNames) {
            // The map's usermapname is compared with every map name already in the domain,
            // case-sensitively.
            if(mapName.equals(mapInfo.getUsermapname())){
                return false ;
            }
        }
        return true;
    }


    /**
     * 点位名称是否重复
     */
    private boolean checkedMapSpotCode(Long mapId, Long domainId) {
        // 查询区域下绑定的地图 获取每个地图的所有点位  校验将要绑定的地图有无存在相同的点位名称
        QueryDomainParam param = new QueryDomainParam();
        param.setDomainIds(Lists.newArrayList(domainId));
        // Map ids come from the first domain entry the query returns.
        List<Long> mapIds = mapInfoApi.getDomainExtList(param, null).getData().get(0).getMapIds();

        // 当区域下面无地图时，无需校验
        if(CollectionUtils.isEmpty(mapIds)){
            return true;
        }

        // Collects the spot codes of every map already in the domain into one set.
        Set<String> oldSpot = new HashSet<>();
        for (Long id : mapIds) {
           Set<String> spotIds = mapInfoApi.getMapInfo(id).getSpots().stream().map(Spot::getCode)
                   .collect(Collectors.toSet());
           oldSpot.addAll(spotIds);
        }
        Set<String> newSpot = mapInfoApi.getMapInfo(mapId).getSpots().stream().map(Spot::getCode).collect(Collectors.toSet());
        // The sum of the sizes equals the union's size only when no code is shared. For example,
        // old {A,B} and new {B,C} give 4 against a union of 3, so the bind is refused. Repeated
        // codes within the new map collapse in its set and are not detected.
        int mergeSize = oldSpot.size() + newSpot.size();
        oldSpot.addAll(newSpot);
        return mergeSize == oldSpot.size();
    }

}
