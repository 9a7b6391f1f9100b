// Stand-in for the maker's map-with-domain model, written from this project's callers.
package com.raltafen.map.info.model.custom;

import com.raltafen.map.info.model.Map;

/**
 * A map with the domain it is bound to; domainId is null when unbound.
 */
public class MapExt extends Map {

    private static final long serialVersionUID = 1L;

    private Long domainId;

    private String domainName;

    public Long getDomainId() {
        return domainId;
    }

    public void setDomainId(Long domainId) {
        this.domainId = domainId;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }
}
