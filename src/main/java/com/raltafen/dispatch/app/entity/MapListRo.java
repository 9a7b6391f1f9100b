/*
 * Carries the query for a paged map list: an optional map name filter, an optional filter on
 * whether a map is bound to a work area, and the page number and page size. It is a plain
 * Serializable bean; the Swagger annotations only describe the fields in the generated API docs.
 */
package com.raltafen.dispatch.app.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel(value = "地图列表参数")
public class MapListRo implements Serializable {

    @ApiModelProperty(value = "地图名称", required = false)
    private String mapName;

    /**
     * Per the annotation, 0 selects all maps, 1 only bound ones and 2 only unbound ones; this
     * class stores any Long as given.
     */
    @ApiModelProperty(value = "是否绑定区域(0:全部,1:已绑定,2:未绑定)", required = false)
    private Long bindedDomain;

    @ApiModelProperty(value = "分页页码", required = true)
    private Integer pageNum;

    @ApiModelProperty(value = "每页数量", required = true)
    private Integer pageSize;

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public Long getBindedDomain() {
        return bindedDomain;
    }

    public void setBindedDomain(Long bindedDomain) {
        this.bindedDomain = bindedDomain;
    }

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
}
