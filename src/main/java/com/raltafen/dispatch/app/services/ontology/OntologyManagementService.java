package com.raltafen.dispatch.app.services.ontology;

import com.raltafen.dba.paginator.Page;
import com.raltafen.dispatch.app.entity.OntologyPackPO;
import com.raltafen.dispatch.app.entity.OperationStatus;
import com.raltafen.dispatch.app.entity.user.vo.OntologyQueryListVO;

import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * Stores and looks up ontology packs, one per vehicle model. In the implementation, a lookup by
 * model returns a record only when exactly one row matches. It returns null both when no row
 * matches and when several do, so callers cannot tell the two apart.
 */
public interface OntologyManagementService {
    /**
     * 上传本体压缩包
     * @param vehicleModel
     * @param packFile
     * @param remoteUserName
     * @param description
     * @param realPath
     * @param packId
     * @return
     */
    OperationStatus uploadPackFile(String vehicleModel, MultipartFile packFile, String remoteUserName, String description, String realPath, Long packId);

    /**
     * 通过obuMac查找已发布本体包和地图
     * @param macAddress
     * @param realPath
     * @return
     */
    OperationStatus getMapListAndOntologyPackByMac(String macAddress, String realPath);

    /**
     * 通过车型或ID查找本体包记录
     * @param vehicleModel
     * @param id
     * @return
     */
    OntologyPackPO selectByVehicleModelOrID(String vehicleModel, Long id);

    /**
     * 格式化保存本体包
     * @param ontologyPackPO
     * @return
     */
    boolean insertOrUpdateSelective(OntologyPackPO ontologyPackPO);

    /**
     * 根据车型检查是否车型名称重复
     * @param vehicleModel
     * @return
     */
    OntologyPackPO checkVehicleModelDuplicate(String vehicleModel);

    /**
     * 获取本体包分页列表
     * @param ontologyQueryListVO
     * @return
     */
    Page<OntologyPackPO> getOntologyPackPOPageList(OntologyQueryListVO ontologyQueryListVO);

    /**
     * 获取本体包对应版本车型列表
     * @return
     */
    List<String> getOntologyPackVehicleModelList();
}
