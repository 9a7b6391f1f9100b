// Stand-in for the maker's paging request, written from this project's callers.
package com.raltafen.dba.paginator;

import java.io.Serializable;

/**
 * Page number (from 1) and page size.
 */
public class PageParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer pageNum;

    private Integer pageSize;

    public Integer getPageNum() {
        return pageNum;
    }

    public void setPageNum(Integer pageNum) {
        this.pageNum = pageNum;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
