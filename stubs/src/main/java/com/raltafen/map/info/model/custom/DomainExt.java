// Stand-in for the maker's domain-with-maps model, written from this project's callers.
package com.raltafen.map.info.model.custom;

import com.raltafen.map.info.model.Domain;

import java.util.ArrayList;
import java.util.List;

/**
 * A domain with the ids and user names (usermapname) of the maps bound to it.
 */
public class DomainExt extends Domain {

    private static final long serialVersionUID = 1L;

    private List<Long> mapIds = new ArrayList<>();

    private List<String> mapNames = new ArrayList<>();

    public List<Long> getMapIds() {
        return mapIds;
    }

    public void setMapIds(List<Long> mapIds) {
        this.mapIds = mapIds;
    }

    public List<String> getMapNames() {
        return mapNames;
    }

    public void setMapNames(List<String> mapNames) {
        this.mapNames = mapNames;
    }
}
