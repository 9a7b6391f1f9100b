// Stand-in for the maker's generic repository interface, written from this project's callers.
package com.raltafen.dba.repository;

import com.raltafen.dba.filter.FilterExample;

import java.util.List;

import org.apache.ibatis.session.RowBounds;

/**
 * CRUD over the table of entity T. The primary key is the column ID (field id).
 */
public interface GenericRepository<T> {

    /** Inserts all mapped columns and sets the generated id back on the entity. */
    int insert(T record);

    /** Inserts the non-null columns and sets the generated id back on the entity. */
    int insertSelective(T record);

    int updateByPrimaryKeySelective(T record);

    int updateByPrimaryKey(T record);

    /** A null example selects all rows. */
    List<T> selectByExample(FilterExample example);

    /** Pages with LIMIT/OFFSET; a PageRowBounds also gets the total count. */
    List<T> selectByExampleWithRowbounds(FilterExample example, RowBounds rowBounds);

    T selectByPrimaryKey(Long id);

    int deleteByPrimaryKey(Long id);

    /** A null example deletes all rows. */
    int deleteByExample(FilterExample example);
}
