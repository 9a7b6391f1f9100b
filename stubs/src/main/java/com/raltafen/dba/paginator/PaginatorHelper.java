// Stand-in for the maker's paging helper, written from this project's callers.
package com.raltafen.dba.paginator;

import com.github.pagehelper.PageRowBounds;

import java.util.List;

/**
 * Turns a PageParam into row bounds and a paged list into a Page.
 */
public final class PaginatorHelper {

    private static final int DEFAULT_PAGE_NUM = 1;
    private static final int DEFAULT_PAGE_SIZE = 10;

    private PaginatorHelper() {
    }

    /** pageNum starts at 1; a missing or non-positive number or size takes the default (1, 10). */
    public static PageRowBounds makePageRowBounds(PageParam pageParam) {
        int pageNum = DEFAULT_PAGE_NUM;
        int pageSize = DEFAULT_PAGE_SIZE;
        if (pageParam != null && pageParam.getPageNum() != null && pageParam.getPageNum() > 0) {
            pageNum = pageParam.getPageNum();
        }
        if (pageParam != null && pageParam.getPageSize() != null && pageParam.getPageSize() > 0) {
            pageSize = pageParam.getPageSize();
        }
        long offset = (long) (pageNum - 1) * pageSize;
        return new PageRowBounds((int) Math.min(offset, Integer.MAX_VALUE), pageSize);
    }

    /** The total is the one the repository counted; without one, the list size. */
    public static <T> Page<T> convertListToPage(List<T> list, PageRowBounds rowBounds) {
        Long total = rowBounds.getTotal();
        return new Page<>(total != null ? total : list.size(), list);
    }
}
