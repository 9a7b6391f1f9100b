// Stand-in for the maker's map query, written from this project's callers.
package com.raltafen.map.info.param;

import java.io.Serializable;
import java.util.List;

/**
 * Map filter: null fields do not filter. bindStatus: 0 all (default), 1 bound, 2 unbound.
 */
public class QueryMapParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Long> mapIds;

    // a part of the map's usermapname
    private String keyWords;

    private Integer bindStatus = 0;

    private List<Long> domainIds;

    public List<Long> getMapIds() {
        return mapIds;
    }

    public void setMapIds(List<Long> mapIds) {
        this.mapIds = mapIds;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public Integer getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(Integer bindStatus) {
        this.bindStatus = bindStatus;
    }

    public List<Long> getDomainIds() {
        return domainIds;
    }

    public void setDomainIds(List<Long> domainIds) {
        this.domainIds = domainIds;
    }
}
