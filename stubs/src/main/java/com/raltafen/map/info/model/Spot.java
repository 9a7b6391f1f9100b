// Stand-in for the maker's map spot model, written from this project's callers.
package com.raltafen.map.info.model;

import com.raltafen.map.info.enums.SpotType;

import java.io.Serializable;

/**
 * A spot (point) on a map; layingOff, orient and offset are the defaults an order takes when it
 * gives none.
 */
public class Spot implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    // 点位编码, unique within a domain's maps
    private String code;

    private Long mapId;

    private Double x;

    private Double y;

    private SpotType type;

    private Integer layingOff;

    private Integer orient;

    private Double offset;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Long getMapId() {
        return mapId;
    }

    public void setMapId(Long mapId) {
        this.mapId = mapId;
    }

    public Double getX() {
        return x;
    }

    public void setX(Double x) {
        this.x = x;
    }

    public Double getY() {
        return y;
    }

    public void setY(Double y) {
        this.y = y;
    }

    public SpotType getType() {
        return type;
    }

    public void setType(SpotType type) {
        this.type = type;
    }

    public Integer getLayingOff() {
        return layingOff;
    }

    public void setLayingOff(Integer layingOff) {
        this.layingOff = layingOff;
    }

    public Integer getOrient() {
        return orient;
    }

    public void setOrient(Integer orient) {
        this.orient = orient;
    }

    public Double getOffset() {
        return offset;
    }

    public void setOffset(Double offset) {
        this.offset = offset;
    }
}
