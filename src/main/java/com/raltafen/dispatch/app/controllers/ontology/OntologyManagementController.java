/*
 * Exposes endpoints under /ontology for managing software packages tied to vehicle models. Upload
 * and update share the service's uploadPackFile, told apart by a null or a given pack id. Both
 * first call checkVehicleModelDuplicate so that each vehicle model keeps at most one pack. Unlike
 * the map endpoints, the Shiro principal contributes its username, which is recorded as the
 * uploader or last updater. A final lookup by vehicle MAC address returns the maps linked to a
 * vehicle and its package, resolved against the web root path.
 */
package com.raltafen.dispatch.app.controllers.ontology;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltafen.dba.paginator.Page;
import com.raltafen.dispatch.app.entity.OntologyPackPO;
import com.raltafen.dispatch.app.entity.OperationStatus;
import com.raltafen.dispatch.app.entity.User;
import com.raltafen.dispatch.app.entity.user.vo.OntologyQueryListVO;
import com.raltafen.dispatch.app.services.ontology.OntologyManagementService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.SecurityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/ontology")
@Api(value = "OntologyManagementController", description = "本体软件包管理")
public class OntologyManagementController {

    /**
     * Used only to log the MAC address received by getMapListAndOntologyPackByMac.
     */
    private static final Logger logger = LoggerFactory.getLogger(OntologyManagementController.class);

    @Resource
    private OntologyManagementService ontologyManagementService;

    @PostMapping("/uploadPackFile")
    @ApiOperation(value = "上传本体软件包")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "form", name = "packFile", value = "上传的本体软件包", required = true, dataType = "file"),
            @ApiImplicitParam(paramType = "form", name = "vehicleModel", value = "车型", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "form", name = "description", value = "描述", dataType = "String")})
    public OperationStatus uploadPackFile(@RequestParam("packFile") MultipartFile packFile, @RequestParam("vehicleModel") String vehicleModel,
                                         @RequestParam(value = "description", required = false) String description, HttpServletRequest request) {

        // A non-null result means another pack already holds this vehicle model, so a new upload
        // is refused.
        if (ontologyManagementService.checkVehicleModelDuplicate(vehicleModel) != null) {
            return OperationStatus.fail("该车型的本体包已经存在,不允许重复上传!");
        }

        User loginUser = (User) SecurityUtils.getSubject().getPrincipal();
        String realPath = request.getServletContext().getRealPath("/");
        // Passing null as the id marks an insert, as opposed to updatePackFile, which passes the
        // pack's own id.
        return ontologyManagementService.uploadPackFile(vehicleModel, packFile, loginUser.getUsername(), description, realPath, null);
    }

    @PostMapping("/updatePackFile")
    @ApiOperation(value = "更新本体软件包")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "form", name = "packFile", value = "上传的本体软件包", required = true, dataType = "file"),
            @ApiImplicitParam(paramType = "form", name = "vehicleModel", value = "车型", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "form", name = "description", value = "描述", dataType = "String"),
            @ApiImplicitParam(paramType = "form", name = "id", value = "本体包主键", required = true, dataType = "Long")
    })
    public OperationStatus updatePackFile(@RequestParam("packFile") MultipartFile packFile, @RequestParam("vehicleModel") String vehicleModel,
                                             @RequestParam(value = "description", required = false) String description,
                                          @RequestParam("id") Long id,
                                          HttpServletRequest request) {

        OntologyPackPO packPO = ontologyManagementService.checkVehicleModelDuplicate(vehicleModel);
        // An update may keep its own vehicle model. For example, if pack 5 is updated with model X
        // and X already belongs to pack 5, the request passes; if X belongs to pack 7, it fails.
        if (packPO != null && !packPO.getId().equals(id)) {
            return OperationStatus.fail("该车型的本体包已经存在,不允许重复上传!");
        }

        User loginUser = (User) SecurityUtils.getSubject().getPrincipal();
        String realPath = request.getServletContext().getRealPath("/");
        return ontologyManagementService.uploadPackFile(vehicleModel, packFile, loginUser.getUsername(), description, realPath, id);
    }

    @GetMapping("/enable")
    @ApiOperation(value="停用启用")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "enable", value = "启用停用状态", required = true, dataType = "boolean"),
            @ApiImplicitParam(name = "id", value = "本体包主键", required = true, dataType = "Long")
    })
    public OperationStatus enable(Long id, boolean enable){
        User loginUser = (User) SecurityUtils.getSubject().getPrincipal();
        // A fresh object carrying only id, enable flag and last-update user is sent, so no other
        // pack field is set by this request.
        OntologyPackPO packPO = new OntologyPackPO();
        packPO.setId(id);
        packPO.setEnable(enable);
        packPO.setLastUpdateuser(loginUser.getUsername());
        boolean result = ontologyManagementService.insertOrUpdateSelective(packPO);
        // The service's boolean result picks between fixed success and failure messages.
        return result?OperationStatus.success("操作成功!"):OperationStatus.fail("操作失败!");
    }

    @RequestMapping("/getOntologyPackPOPage")
    @ApiOperation(value = "列表")
    public OperationStatus getOntologyPackPOPage(@RequestBody OntologyQueryListVO queryListVO){
        Page<OntologyPackPO> page = ontologyManagementService.getOntologyPackPOPageList(queryListVO);
        OperationStatus success = OperationStatus.success("");
        // Serialising the Page to a string and parsing it back stores a generic JSON object in
        // data, not the Page instance.
        success.setData(JSON.parseObject(JSONObject.toJSONString(page)));
        return success;
    }

    @RequestMapping("/getOntologyPackVehicleModelList")
    @ApiOperation(value = "存在本体包的车型列表")
    public List<String> getOntologyPackVehicleModelList(){
        return ontologyManagementService.getOntologyPackVehicleModelList();
    }

    @GetMapping("/getMapListAndOntologyPackByMac")
    @ApiOperation(value = "通过车辆Mac地址获取车辆关联地图集合和对应本地软件包", notes = "")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "macAddress", value = "上传的本体软件包", required = true, dataType = "String")})
    public OperationStatus getMapListAndOntologyPackByMac(@RequestParam("macAddress") String macAddress, HttpServletRequest request){
        String realPath = request.getServletContext().getRealPath("/");
        // The MAC address is logged before it is normalised, so the log shows exactly what the
        // client sent.
        logger.info("getMapListAndOntologyPackByMac request param is {}" , macAddress);
        // Colons become hyphens, e.g. "AA:BB:CC:DD:EE:FF" becomes "AA-BB-CC-DD-EE-FF", before the
        // lookup; input already using hyphens passes through unchanged.
        String replace = macAddress.replace(":", "-");
        return ontologyManagementService.getMapListAndOntologyPackByMac(replace, realPath);
    }
}
