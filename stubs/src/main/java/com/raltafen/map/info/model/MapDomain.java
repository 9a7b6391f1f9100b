// Stand-in for the maker's map-domain binding model, written from this project's callers.
package com.raltafen.map.info.model;

import java.io.Serializable;
import java.util.Date;

/**
 * The binding of a map to a domain, with the user who made it and when.
 */
public class MapDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private Long mapId;

    private Long domainId;

    private Long userId;

    private Date updateTime;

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

    public Long getDomainId() {
        return domainId;
    }

    public void setDomainId(Long domainId) {
        this.domainId = domainId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
