// Stand-in for the maker's repository implementation: plain JDBC, written from this project's callers.
package com.raltafen.dba.repository;

import com.github.pagehelper.PageRowBounds;
import com.raltafen.dba.filter.FilterExample;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.ibatis.session.RowBounds;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.SqlTypeValue;
import org.springframework.jdbc.core.StatementCreatorUtils;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

/**
 * GenericRepository over one table with JdbcTemplate. Table = entity simple name without a
 * trailing "PO" in UPPER_SNAKE; column = field name in UPPER_SNAKE; only fields whose column
 * exists in the table are mapped (the columns are read once, on first use).
 */
public class JdbcRepository<T> implements GenericRepository<T> {

    private static final String ID_FIELD = "id";
    private static final String ID_COLUMN = "ID";

    private final Class<T> entityClass;
    private final JdbcTemplate jdbcTemplate;
    private final String table;

    private volatile Mapping mapping;

    public JdbcRepository(Class<T> entityClass, JdbcTemplate jdbcTemplate) {
        this.entityClass = entityClass;
        this.jdbcTemplate = jdbcTemplate;
        String name = entityClass.getSimpleName();
        if (name.length() > 2 && name.endsWith("PO")) {
            name = name.substring(0, name.length() - 2);
        }
        this.table = toUpperSnake(name);
    }

    /** camelCase to UPPER_SNAKE: uId -> U_ID, lastUpdatetime -> LAST_UPDATETIME. */
    static String toUpperSnake(String name) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (i > 0 && Character.isUpperCase(c)) {
                char prev = name.charAt(i - 1);
                boolean nextLower = i + 1 < name.length() && Character.isLowerCase(name.charAt(i + 1));
                if (Character.isLowerCase(prev) || Character.isDigit(prev) || (Character.isUpperCase(prev) && nextLower)) {
                    sb.append('_');
                }
            }
            sb.append(Character.toUpperCase(c));
        }
        return sb.toString();
    }

    @Override
    public int insert(T record) {
        return doInsert(record, false);
    }

    @Override
    public int insertSelective(T record) {
        return doInsert(record, true);
    }

    @Override
    public int updateByPrimaryKeySelective(T record) {
        return doUpdate(record, true);
    }

    @Override
    public int updateByPrimaryKey(T record) {
        return doUpdate(record, false);
    }

    @Override
    public List<T> selectByExample(FilterExample example) {
        return selectByExampleWithRowbounds(example, null);
    }

    @Override
    public List<T> selectByExampleWithRowbounds(FilterExample example, RowBounds rowBounds) {
        Mapping m = mapping();
        List<Object> args = new ArrayList<>();
        String where = where(example, args);
        StringBuilder sql = new StringBuilder(m.select).append(where);
        if (example != null && example.getOrderByClause() != null && !example.getOrderByClause().trim().isEmpty()) {
            sql.append(" ORDER BY ").append(example.getOrderByClause());
        }
        if (rowBounds != null && (rowBounds.getOffset() != RowBounds.NO_ROW_OFFSET
                || rowBounds.getLimit() != RowBounds.NO_ROW_LIMIT)) {
            sql.append(" LIMIT ").append(rowBounds.getLimit()).append(" OFFSET ").append(rowBounds.getOffset());
        }
        List<T> list = jdbcTemplate.query(sql.toString(), binder(args), (rs, rowNum) -> toEntity(rs, m));
        if (rowBounds instanceof PageRowBounds) {
            Long total = jdbcTemplate.query("SELECT COUNT(*) FROM " + quote(table) + where, binder(args),
                    rs -> rs.next() ? rs.getLong(1) : 0L);
            ((PageRowBounds) rowBounds).setTotal(total);
        }
        return list;
    }

    @Override
    public T selectByPrimaryKey(Long id) {
        Mapping m = mapping();
        List<T> list = jdbcTemplate.query(m.select + " WHERE " + quote(m.idColumn()) + " = ?",
                binder(Collections.singletonList(id)), (rs, rowNum) -> toEntity(rs, m));
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public int deleteByPrimaryKey(Long id) {
        Mapping m = mapping();
        return jdbcTemplate.update("DELETE FROM " + quote(table) + " WHERE " + quote(m.idColumn()) + " = ?",
                binder(Collections.singletonList(id)));
    }

    @Override
    public int deleteByExample(FilterExample example) {
        List<Object> args = new ArrayList<>();
        String where = where(example, args);
        return jdbcTemplate.update("DELETE FROM " + quote(table) + where, binder(args));
    }

    private int doInsert(T record, boolean selective) {
        Mapping m = mapping();
        List<String> columns = new ArrayList<>();
        List<Object> args = new ArrayList<>();
        for (int i = 0; i < m.fields.size(); i++) {
            Field field = m.fields.get(i);
            Object value = read(field, record);
            boolean write = field == m.idField ? value != null : (!selective || value != null);
            if (write) {
                columns.add(quote(m.columns.get(i)));
                args.add(value);
            }
        }
        String sql = "INSERT INTO " + quote(table) + " (" + String.join(", ", columns) + ") VALUES ("
                + String.join(", ", Collections.nCopies(columns.size(), "?")) + ")";
        KeyHolder keyHolder = new GeneratedKeyHolder();
        int count = jdbcTemplate.update(con -> {
            PreparedStatement ps = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            binder(args).setValues(ps);
            return ps;
        }, keyHolder);
        if (m.idField != null && read(m.idField, record) == null && !keyHolder.getKeyList().isEmpty()) {
            Object key = keyHolder.getKeyList().get(0).values().stream().findFirst().orElse(null);
            if (key instanceof Number) {
                Class<?> type = m.idField.getType();
                Number number = (Number) key;
                write(m.idField, record, type == Integer.class || type == int.class ? (Object) number.intValue() : (Object) number.longValue());
            }
        }
        return count;
    }

    private int doUpdate(T record, boolean selective) {
        Mapping m = mapping();
        String idColumn = m.idColumn();
        List<String> sets = new ArrayList<>();
        List<Object> args = new ArrayList<>();
        for (int i = 0; i < m.fields.size(); i++) {
            Field field = m.fields.get(i);
            if (field == m.idField) {
                continue;
            }
            Object value = read(field, record);
            if (!selective || value != null) {
                sets.add(quote(m.columns.get(i)) + " = ?");
                args.add(value);
            }
        }
        if (sets.isEmpty()) {
            return 0;
        }
        args.add(read(m.idField, record));
        return jdbcTemplate.update("UPDATE " + quote(table) + " SET " + String.join(", ", sets)
                + " WHERE " + quote(idColumn) + " = ?", binder(args));
    }

    private String where(FilterExample example, List<Object> args) {
        if (example == null) {
            return "";
        }
        Mapping m = mapping();
        String sql = example.toSql(column -> {
            String known = column == null ? null : m.tableColumns.get(column.toUpperCase(Locale.ROOT));
            if (known == null) {
                throw new IllegalArgumentException("Unknown column " + column + " in table " + table);
            }
            return quote(known);
        }, args);
        return sql.isEmpty() ? "" : " WHERE " + sql;
    }

    private static String quote(String identifier) {
        return "`" + identifier.replace("`", "``") + "`";
    }

    /** Binds null as SQL NULL and everything else the way JdbcTemplate does (java.util.Date as TIMESTAMP). */
    private static PreparedStatementSetter binder(List<Object> args) {
        return ps -> {
            for (int i = 0; i < args.size(); i++) {
                Object value = args.get(i);
                StatementCreatorUtils.setParameterValue(ps, i + 1,
                        value == null ? Types.NULL : SqlTypeValue.TYPE_UNKNOWN, value);
            }
        };
    }

    private T toEntity(ResultSet rs, Mapping m) throws SQLException {
        T entity;
        try {
            entity = m.constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + entityClass.getName(), e);
        }
        for (int i = 0; i < m.fields.size(); i++) {
            Field field = m.fields.get(i);
            Object value = column(rs, i + 1, field.getType());
            if (value != null) {
                write(field, entity, value);
            }
        }
        return entity;
    }

    /** Reads one column as the field's type; null for SQL NULL. */
    private static Object column(ResultSet rs, int index, Class<?> type) throws SQLException {
        Object value;
        if (type == String.class) {
            value = rs.getString(index);
        } else if (type == Long.class || type == long.class) {
            value = rs.getLong(index);
        } else if (type == Integer.class || type == int.class) {
            value = rs.getInt(index);
        } else if (type == Boolean.class || type == boolean.class) {
            value = rs.getBoolean(index);
        } else if (type == Date.class) {
            Timestamp ts = rs.getTimestamp(index);
            value = ts == null ? null : new Date(ts.getTime());
        } else {
            value = rs.getObject(index, type);
        }
        return rs.wasNull() ? null : value;
    }

    private static Object read(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Object target, Object value) {
        try {
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private Mapping mapping() {
        Mapping m = mapping;
        if (m == null) {
            synchronized (this) {
                m = mapping;
                if (m == null) {
                    m = loadMapping();
                    mapping = m;
                }
            }
        }
        return m;
    }

    private Mapping loadMapping() {
        // The table's columns, upper-cased name -> name as the database spells it.
        Map<String, String> tableColumns = jdbcTemplate.query("SELECT * FROM " + quote(table) + " WHERE 1 = 0", rs -> {
            ResultSetMetaData meta = rs.getMetaData();
            Map<String, String> columns = new LinkedHashMap<>();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                columns.put(meta.getColumnName(i).toUpperCase(Locale.ROOT), meta.getColumnName(i));
            }
            return columns;
        });
        Mapping m = new Mapping();
        m.tableColumns = tableColumns;
        Set<String> seen = new HashSet<>();
        for (Class<?> c = entityClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                    continue;
                }
                String column = tableColumns.get(toUpperSnake(field.getName()));
                if (column == null || !seen.add(column.toUpperCase(Locale.ROOT))) {
                    continue;
                }
                field.setAccessible(true);
                m.fields.add(field);
                m.columns.add(column);
                if (ID_FIELD.equals(field.getName()) && ID_COLUMN.equalsIgnoreCase(column)) {
                    m.idField = field;
                }
            }
        }
        List<String> quoted = new ArrayList<>();
        for (String column : m.columns) {
            quoted.add(quote(column));
        }
        m.select = "SELECT " + String.join(", ", quoted) + " FROM " + quote(table);
        try {
            m.constructor = entityClass.getDeclaredConstructor();
            m.constructor.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(entityClass.getName() + " needs a no-arg constructor", e);
        }
        return m;
    }

    /** What the table and the entity share, read once. */
    private final class Mapping {
        Map<String, String> tableColumns;
        final List<Field> fields = new ArrayList<>();
        final List<String> columns = new ArrayList<>();
        Field idField;
        String select;
        java.lang.reflect.Constructor<T> constructor;

        String idColumn() {
            if (idField == null) {
                throw new IllegalStateException("No ID column / id field for " + entityClass.getName() + " in " + table);
            }
            return columns.get(fields.indexOf(idField));
        }
    }
}
