// Stand-in for the maker's map binding detail model (name spelt as the callers spell it), written from this project's callers.
package com.raltafen.map.info.model.custom;

import com.raltafen.map.info.model.Domain;
import com.raltafen.map.info.model.MapDomain;

import java.io.Serializable;

/**
 * The domain a map is bound to and the binding record.
 */
public class MapDomianExt implements Serializable {

    private static final long serialVersionUID = 1L;

    private Domain domain;

    private MapDomain mapDomain;

    public Domain getDomain() {
        return domain;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    public MapDomain getMapDomain() {
        return mapDomain;
    }

    public void setMapDomain(MapDomain mapDomain) {
        this.mapDomain = mapDomain;
    }
}
