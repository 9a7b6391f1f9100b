/*
 * Holds one ontology package row: its vehicle model, the file's name, absolute server path and web
 * URL, a description, an enable flag, and who changed it last and when. Every member is a plain
 * accessor. Copying to OntologyPackVO by property name depends on these property names staying as
 * they are.
 */
package com.raltafen.dispatch.app.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * An ontology (on-board software) package of a vehicle model (table ONTOLOGY_PACK).
 * vehicleModel and packUrl match OntologyPackVO, which is filled with BeanUtils.copyProperties.
 */
public class OntologyPackPO implements Serializable {

    private static final long serialVersionUID = 1L;

    //主键
    private Long id;

    //本体型号(车型)
    private String vehicleModel;

    //包文件名
    private String packName;

    //包在服务器上的绝对路径
    private String packPath;

    //包地址(相对web根目录)
    private String packUrl;

    //描述
    private String description;

    //是否启用
    private Boolean enable;

    //最后更新人
    private String lastUpdateuser;

    //最后更新时间
    private Date lastUpdatetime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    /**
     * packPath and packUrl point at the same stored file: this one as an absolute path on the
     * server's disk, packUrl as seen from the web root.
     */
    public String getPackPath() {
        return packPath;
    }

    public void setPackPath(String packPath) {
        this.packPath = packPath;
    }

    /**
     * The URL is the file path with the document root's real path cut off; for example, root
     * /srv/app/public and file /srv/app/public/upload/a.zip give /upload/a.zip.
     */
    public String getPackUrl() {
        return packUrl;
    }

    public void setPackUrl(String packUrl) {
        this.packUrl = packUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Boolean, not boolean, so a row may hold null as well as true or false.
     */
    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public String getLastUpdateuser() {
        return lastUpdateuser;
    }

    public void setLastUpdateuser(String lastUpdateuser) {
        this.lastUpdateuser = lastUpdateuser;
    }

    /**
     * The stored Date instance itself is returned, and Date is mutable, so a caller that changes
     * it changes this object too.
     */
    public Date getLastUpdatetime() {
        return lastUpdatetime;
    }

    public void setLastUpdatetime(Date lastUpdatetime) {
        this.lastUpdatetime = lastUpdatetime;
    }
}
