// Stand-in for the maker's map line model, written from this project's callers.
package com.raltafen.map.info.model;

import java.io.Serializable;

/**
 * A line (path segment) between two spots of one map.
 */
public class Line implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private Long mapId;

    private Long startSpotId;

    private Long endSpotId;

    private Double length;

    private Double weight;

    private Integer type;

    private Long refId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMapId() {
        return mapId;
    }

    public void setMapId(Long mapId) {
        this.mapId = mapId;
    }

    public Long getStartSpotId() {
        return startSpotId;
    }

    public void setStartSpotId(Long startSpotId) {
        this.startSpotId = startSpotId;
    }

    public Long getEndSpotId() {
        return endSpotId;
    }

    public void setEndSpotId(Long endSpotId) {
        this.endSpotId = endSpotId;
    }

    public Double getLength() {
        return length;
    }

    public void setLength(Double length) {
        this.length = length;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }
}
