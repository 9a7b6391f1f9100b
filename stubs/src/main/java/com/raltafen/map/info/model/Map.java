// Stand-in for the maker's map model, written from this project's callers.
package com.raltafen.map.info.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An uploaded map: its files on disk (mapPath, backimgPath), the URLs the web layer cuts from
 * them, and its spots and lines.
 */
public class Map implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    // 地图文件名 (the archive's base name)
    private String name;

    // 用户给的地图名称
    private String usermapname;

    // absolute path of the map file (.yaml)
    private String mapPath;

    // absolute path of the background image (.png)
    private String backimgPath;

    private String mapUrl;

    private String backimgUrl;

    // 1 enabled, 0 disabled
    private Integer enabled;

    // the user who last uploaded or renamed it
    private Long userId;

    private Date updateTime;

    private List<Spot> spots = new ArrayList<>();

    private List<Line> lines = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsermapname() {
        return usermapname;
    }

    public void setUsermapname(String usermapname) {
        this.usermapname = usermapname;
    }

    public String getMapPath() {
        return mapPath;
    }

    public void setMapPath(String mapPath) {
        this.mapPath = mapPath;
    }

    public String getBackimgPath() {
        return backimgPath;
    }

    public void setBackimgPath(String backimgPath) {
        this.backimgPath = backimgPath;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    public void setMapUrl(String mapUrl) {
        this.mapUrl = mapUrl;
    }

    public String getBackimgUrl() {
        return backimgUrl;
    }

    public void setBackimgUrl(String backimgUrl) {
        this.backimgUrl = backimgUrl;
    }

    public Integer getEnabled() {
        return enabled;
    }

    public void setEnabled(Integer enabled) {
        this.enabled = enabled;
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

    public List<Spot> getSpots() {
        return spots;
    }

    public void setSpots(List<Spot> spots) {
        this.spots = spots;
    }

    public List<Line> getLines() {
        return lines;
    }

    public void setLines(List<Line> lines) {
        this.lines = lines;
    }
}
