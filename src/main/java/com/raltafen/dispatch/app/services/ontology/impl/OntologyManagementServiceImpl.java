/*
 * Saves uploaded pack archives into a per-vehicle-model folder under the btpack upload directory
 * and records their path, URL and metadata through the mapper. It also reads pack records by id,
 * model or page, and combines a vehicle's map list with its enabled pack, found by MAC address.
 * Upload path checks and file-type checks run before anything is written to disk. The database
 * write happens only after the file has been transferred. insertOrUpdateSelective is the single
 * write path that uploadPackFile and outside callers share.
 */
package com.raltafen.dispatch.app.services.ontology.impl;

import com.alibaba.dubbo.config.annotation.Reference;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageRowBounds;
import com.google.common.collect.Lists;
import com.raltafen.common.utils.date.DateUtil;
import com.raltafen.dba.filter.FilterExample;
import com.raltafen.dba.paginator.Page;
import com.raltafen.dba.paginator.PageParam;
import com.raltafen.dba.paginator.PaginatorHelper;
import com.raltafen.dispatch.app.constants.UploadConstants;
import com.raltafen.dispatch.app.dal.mapper.OntologyPackPOMapper;
import com.raltafen.dispatch.app.entity.OntologyPackPO;
import com.raltafen.dispatch.app.entity.OperationStatus;
import com.raltafen.dispatch.app.entity.user.vo.OntologyInfoVO;
import com.raltafen.dispatch.app.entity.user.vo.OntologyPackVO;
import com.raltafen.dispatch.app.entity.user.vo.OntologyQueryListVO;
import com.raltafen.dispatch.app.services.map.info.MapInfoService;
import com.raltafen.dispatch.app.services.ontology.OntologyManagementService;
import com.raltafen.map.info.model.vo.VehicleMapListVO;
import com.raltafen.vehicle.info.api.VehicleInfoApi;
import com.raltafen.vehicle.info.model.po.ModelPO;
import com.raltafen.vehicle.info.model.po.VehiclePOExt;
import com.raltafen.vehicle.info.model.vo.VehicleVO;

import java.io.File;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class OntologyManagementServiceImpl implements OntologyManagementService{

    private static final Logger logger = LoggerFactory.getLogger(OntologyManagementServiceImpl.class);

    /**
     * BT小包文件夹
     */
    private final String BT_PACK_FILE = "btpack";

    @Resource
    private MapInfoService mapInfoService;

    @Resource
    private OntologyPackPOMapper ontologyPackPOMapper;

    /**
     * Remote vehicle service used to resolve a MAC address to its vehicle, bound domains and
     * model; the version comes from the vehicle.service.version property.
     */
    @Reference(version = "${vehicle.service.version}")
    VehicleInfoApi vehicleInfoApi;

    /**
     * 上传本体压缩包
     * @param vehicleModel
     * @param packFile
     * @param remoteUserName
     * @param description
     * @param realPath
     * @return
     */
    @Override
    public OperationStatus uploadPackFile(String vehicleModel, MultipartFile packFile, String remoteUserName,String description, String realPath,Long packId) {
        String originalFilename = packFile.getOriginalFilename();
        // The name checks come first, so an empty or wrongly typed file causes no directory
        // creation or disk write.
        if(StringUtils.isEmpty(originalFilename)) return OperationStatus.fail("上传文件名不能为空!");
        if(!validateCompressFileName(originalFilename)) return OperationStatus.fail("只支持zip,tar,tar.gz类型文件的上传!");
        File baseDir = new File(UploadConstants.UPLOAD_BASE_FILE+File.separator+BT_PACK_FILE);
        String uploadPath = UploadConstants.UPLOAD_BASE_FILE+File.separator+BT_PACK_FILE+File.separator+vehicleModel;
        File fileDir = new File(uploadPath);
        String mapTarAbsolutePath = fileDir.getAbsolutePath()+ File.separator+originalFilename;
        // Both checks normalize the paths, so a vehicleModel or file name holding ".." or
        // separators is rejected. For example, a model of "../x" resolves beside btpack rather
        // than inside it, and a file name of "../y.zip" resolves outside the model folder.
        if(!isInsideDirectory(baseDir, fileDir) || !isInsideDirectory(fileDir, new File(mapTarAbsolutePath))) {
            return OperationStatus.fail("上传文件路径不合法!");
        }
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        try {
            // Any IOException ends the call with a failure before a record is written, so the
            // table never points at a file that failed to save.
            packFile.transferTo(new File(mapTarAbsolutePath));
        } catch (IOException e) {
            logger.error("上传文件失败:"+e.getMessage());
            return OperationStatus.fail("上传文件失败！");
        }
        // 更新本体包保存地址
        OntologyPackPO ontologyPackPO = new OntologyPackPO();
        // A null packId makes insertOrUpdateSelective insert a new row; a non-null one updates
        // that row's non-null fields.
        ontologyPackPO.setId(packId);
        ontologyPackPO.setDescription(description);
        ontologyPackPO.setVehicleModel(vehicleModel);
        ontologyPackPO.setPackName(originalFilename);
        ontologyPackPO.setLastUpdateuser(remoteUserName);
        ontologyPackPO.setLastUpdatetime(new Date());
        ontologyPackPO.setPackPath(mapTarAbsolutePath);
        // Cuts the first realPath.length() characters without checking that they match. For
        // example, path "/srv/web/upload/btpack/A/p.zip" with realPath "/srv/web" gives
        // "/upload/btpack/A/p.zip". Math.min returns an empty URL instead of throwing when
        // realPath is longer than the path.
        ontologyPackPO.setPackUrl(mapTarAbsolutePath.substring(Math.min(mapTarAbsolutePath.length(),realPath.length())));
        boolean insertSelective = insertOrUpdateSelective(ontologyPackPO);
        return insertSelective?OperationStatus.success("文件上传成功!"):OperationStatus.fail("文件上传失败!");
    }

    /**
     * 通过obuMac查找已发布本体包和地图
     * @param macAddress
     * @param realPath
     * @return
     */
    @Override
    public OperationStatus getMapListAndOntologyPackByMac(String macAddress,String realPath){
        // 获取地图列表
        VehicleMapListVO vehicleMapList = mapInfoService.getVehicleMapListByMac(macAddress,realPath);
        // 获取对应版本
        VehicleVO vehicleVO = new VehicleVO();
        vehicleVO.setMacAddr(macAddress);
        // The vehicle query is limited to the domains bound to this MAC.
        vehicleVO.setDomianIds(Lists.newArrayList(vehicleInfoApi.getVehicleBindDomainByMac(macAddress)));
        Page<VehiclePOExt> vehiclePOList = vehicleInfoApi.getVehiclePOList(vehicleVO);
        OntologyPackVO ontologyPackVO = new OntologyPackVO();
        // A pack is looked up only when exactly one vehicle matches. With zero or several matches,
        // the result carries an empty pack object.
        if(vehiclePOList.getTotal()==1){
            Long modelId = vehiclePOList.getData().get(0).getModelId();
            ModelPO modeByModelId = vehicleInfoApi.getModeByModelId(modelId);
            // A null id forces the lookup by model name, which returns only enabled records.
            OntologyPackPO ontologyPackPO = selectByVehicleModelOrID(modeByModelId.getModelName(), null);
            if(ontologyPackPO!=null){
                BeanUtils.copyProperties(ontologyPackPO,ontologyPackVO);
                // Replaces the copied timestamp with a string formatted to the second.
                ontologyPackVO.setLastUpdatetime(DateUtil.formatToTheSecond(ontologyPackPO.getLastUpdatetime()));
            }
        }
        // A null map result becomes an empty list, so the map part of the response is still a
        // list.
        OntologyInfoVO ontologyInfoVO = new OntologyInfoVO(ontologyPackVO, vehicleMapList==null?Lists.newArrayList():vehicleMapList.getVehicleMapList());
        OperationStatus operationStatus = OperationStatus.success("ok");
        logger.info("find any map and pack by macAddress [{}]", JSON.toJSONString(ontologyInfoVO));
        // The serialize-and-parse round trip stores a JSONObject, not the value object itself, as
        // the response data.
        operationStatus.setData(JSONObject.parseObject(JSON.toJSONString(ontologyInfoVO)));
        return operationStatus;
    }

    /**
     * 通过车型或ID查找本体包记录
     * @param vehicleModel
     * @param id
     * @return
     */
    @Override
    public OntologyPackPO selectByVehicleModelOrID(String vehicleModel, Long id) {
        // An id takes precedence over the model, and the primary-key lookup does not apply the
        // ENABLE filter.
        if(id!=null){
            return ontologyPackPOMapper.selectByPrimaryKey(id);
        }
        FilterExample filterExample = new FilterExample();
        FilterExample.Criteria criteria = filterExample.createCriteria();
        criteria.andFieldEqualTo("ENABLE",true);
        // A blank model leaves only the ENABLE condition, so the result is non-null only when the
        // whole table has exactly one enabled pack.
        if (!StringUtils.isBlank(vehicleModel)) {
            criteria.andFieldEqualTo("VEHICLE_MODEL",vehicleModel);
        }
        List<OntologyPackPO> ontologyPackPOS = ontologyPackPOMapper.selectByExample(filterExample);
        // Zero matches or more than one match both return null.
        if(ontologyPackPOS.size()==1){
            return ontologyPackPOS.get(0);
        }
        return null;
    }

    /**
     * 格式化保存本体包
     * @param ontologyPackPO
     * @return
     */
    @Override
    public boolean insertOrUpdateSelective(OntologyPackPO ontologyPackPO){
        int resultCount = 0;
        // A non-null id means the row already exists; the selective update leaves columns whose
        // fields are null unchanged.
        if(ontologyPackPO.getId()!=null){
            resultCount = ontologyPackPOMapper.updateByPrimaryKeySelective(ontologyPackPO);
        }else{
            resultCount = ontologyPackPOMapper.insertSelective(ontologyPackPO);
        }
        // True when the insert or update affected at least one row.
        return resultCount>0;
    }

    /**
     * 根据车型检查是否车型名称重复
     * @param vehicleModel
     * @return
     */
    @Override
    public OntologyPackPO checkVehicleModelDuplicate(String vehicleModel){
        // Unlike selectByVehicleModelOrID, disabled records also count here. A blank model queries
        // the whole table, and null is returned for zero or several matches.
        FilterExample filterExample = new FilterExample();
        FilterExample.Criteria criteria = filterExample.createCriteria();
        if (!StringUtils.isBlank(vehicleModel)) {
            criteria.andFieldEqualTo("VEHICLE_MODEL",vehicleModel);
        }
        List<OntologyPackPO> ontologyPackPOS = ontologyPackPOMapper.selectByExample(filterExample);
        return ontologyPackPOS.size()==1?ontologyPackPOS.get(0):null;
    }

    /**
     * 获取本体包分页列表
     * @param ontologyQueryListVO
     * @return
     */
    @Override
    public Page<OntologyPackPO> getOntologyPackPOPageList(OntologyQueryListVO ontologyQueryListVO) {
        PageRowBounds rowBounds = null;
        // Paging applies only when both the page number and page size are given. Otherwise every
        // matching row is returned, with the total set to the list size.
        if(ontologyQueryListVO.getPageNum()!=null&&ontologyQueryListVO.getPageSize()!=null){
            PageParam pageParam = new PageParam();
            pageParam.setPageNum(ontologyQueryListVO.getPageNum());
            pageParam.setPageSize(ontologyQueryListVO.getPageSize());
            rowBounds = PaginatorHelper.makePageRowBounds(pageParam);
        }
        FilterExample example = new FilterExample();
        // A blank model adds no criteria, so every record is listed.
        if(!StringUtils.isBlank(ontologyQueryListVO.getVehicleModel())){
            example.createCriteria().andFieldEqualTo("VEHICLE_MODEL",ontologyQueryListVO.getVehicleModel());
        }
        Page<OntologyPackPO> ontologyPackPOList;
        if(rowBounds==null){
            List<OntologyPackPO> ontologyPackPOS = ontologyPackPOMapper.selectByExample(example);
            ontologyPackPOList = new Page<>();
            ontologyPackPOList.setTotal(ontologyPackPOS.size());
            ontologyPackPOList.setData(ontologyPackPOS);
        }else{
            List<OntologyPackPO> ontologyPackPOS = ontologyPackPOMapper.selectByExampleWithRowbounds(example, rowBounds);
            ontologyPackPOList = PaginatorHelper.convertListToPage(ontologyPackPOS, rowBounds);
        }

        return ontologyPackPOList;
    }

    /**
     * 获取本体包对应版本车型列表
     * @return
     */
    @Override
    public List<String> getOntologyPackVehicleModelList() {
        // 查询全部本体包的车型
        List<OntologyPackPO> ontologyPackPOS = ontologyPackPOMapper.selectByExample(null);
        // Gives one entry per returned row, in query order, with duplicates kept.
        return ontologyPackPOS.stream().map(OntologyPackPO::getVehicleModel).collect(Collectors.toList());
    }

    /**
     * 校验上传文件类型zip,tar,tar.gz
     * @param fileName
     * @return
     */
    private boolean validateCompressFileName(String fileName){
        ArrayList<String> allowTypes = Lists.newArrayList("zip","tar","tar.gz");
        // For "a.tar.gz" this yields "gz", which is accepted only through the endsWith check.
        // Names without a dot give lastIndexOf -1, so the whole name is compared. The comparison
        // is case-sensitive, so "p.ZIP" is rejected.
        int splitIndex = fileName.lastIndexOf(".");
        String fileType = fileName.substring(splitIndex + 1);
        // 最后一个点之后只剩"gz"，tar.gz需单独判断
        return allowTypes.contains(fileType) || fileName.endsWith(".tar.gz");
    }

    /**
     * 校验文件路径位于指定目录内
     * @param baseDir
     * @param file
     * @return
     */
    private boolean isInsideDirectory(File baseDir, File file){
        try {
            // normalize() resolves "." and ".." before the comparison. Path.startsWith compares
            // whole name elements, so "btpack2" does not count as inside "btpack".
            Path base = baseDir.toPath().toAbsolutePath().normalize();
            Path target = file.toPath().toAbsolutePath().normalize();
            return target.startsWith(base);
        } catch (InvalidPathException e) {
            return false;
        }
    }

}
