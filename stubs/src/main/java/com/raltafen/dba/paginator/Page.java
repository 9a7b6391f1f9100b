// Stand-in for the maker's page result, written from this project's callers.
package com.raltafen.dba.paginator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of rows and the total count of matching rows.
 */
public class Page<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private long total;

    private List<T> data = new ArrayList<>();

    public Page() {
    }

    public Page(long total, List<T> data) {
        this.total = total;
        this.data = data;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
