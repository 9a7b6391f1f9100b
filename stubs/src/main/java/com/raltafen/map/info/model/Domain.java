// Stand-in for the maker's domain (area) model, written from this project's callers.
package com.raltafen.map.info.model;

import java.io.Serializable;

/**
 * A domain (区域): a named area that maps and vehicles are bound to.
 */
public class Domain implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String name;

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
}
