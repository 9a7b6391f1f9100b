// Stand-in for the maker's domain query, written from this project's callers.
package com.raltafen.map.info.param;

import java.io.Serializable;
import java.util.List;

/**
 * Domain filter: null fields do not filter; domainName matches exactly.
 */
public class QueryDomainParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Long> domainIds;

    private String domainName;

    public List<Long> getDomainIds() {
        return domainIds;
    }

    public void setDomainIds(List<Long> domainIds) {
        this.domainIds = domainIds;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }
}
