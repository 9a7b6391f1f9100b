// Stand-in for the maker's vehicle map entry, written from this project's callers.
package com.raltafen.map.info.model.vo;

import java.io.Serializable;

/**
 * One map a vehicle downloads: its id, name and file URL.
 */
public class VehicleMapVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long mapId;

    private String mapName;

    // absolute file path from the map server; the web layer cuts it to a URL
    private String mapUrl;

    public Long getMapId() {
        return mapId;
    }

    public void setMapId(Long mapId) {
        this.mapId = mapId;
    }

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    public void setMapUrl(String mapUrl) {
        this.mapUrl = mapUrl;
    }
}
