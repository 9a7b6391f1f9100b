package com.raltafen.dispatch.app.entity.user.vo;

import java.io.Serializable;

/**
 * Query of the ontology package list. Paging applies only when both pageNum and pageSize
 * are given; a blank vehicleModel applies no filter.
 */
public class OntologyQueryListVO implements Serializable {

    private static final long serialVersionUID = 1L;

    //分页页码
    private Integer pageNum;

    //每页数量
    private Integer pageSize;

    //车型
    private String vehicleModel;

    public Integer getPageNum() {
        return pageNum;
    }

    public void setPageNum(Integer pageNum) {
        this.pageNum = pageNum;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }
}
