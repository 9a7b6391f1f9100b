// Stand-in for the maker's query filter, written from this project's callers.
package com.raltafen.dba.filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * A WHERE clause: the criteria are ORed, the conditions inside one criteria ANDed. Column names
 * are the table's (e.g. "USER_ID"); every value is bound as a parameter.
 */
public class FilterExample {

    private final List<Criteria> oredCriteria = new ArrayList<>();

    private String orderByClause;

    /** Adds a new criteria, ORed with the others. */
    public Criteria createCriteria() {
        Criteria criteria = new Criteria();
        oredCriteria.add(criteria);
        return criteria;
    }

    /** Appended as given after ORDER BY, e.g. "ACTION_TIME DESC". */
    public void setOrderByClause(String orderByClause) {
        this.orderByClause = orderByClause;
    }

    public String getOrderByClause() {
        return orderByClause;
    }

    /**
     * Renders the condition, adding the values to args in order. Returns "" when nothing is
     * restricted (no criteria, or a criteria without conditions). column turns a column name into
     * its quoted identifier and rejects unknown names.
     */
    public String toSql(Function<String, String> column, List<Object> args) {
        List<String> ors = new ArrayList<>();
        for (Criteria criteria : oredCriteria) {
            if (criteria.conditions.isEmpty()) {
                return "";
            }
            List<String> ands = new ArrayList<>();
            for (Condition condition : criteria.conditions) {
                ands.add(condition.render(column, args));
            }
            ors.add("(" + String.join(" AND ", ands) + ")");
        }
        return String.join(" OR ", ors);
    }

    private interface Condition {
        String render(Function<String, String> column, List<Object> args);
    }

    /** Conditions ANDed together; every method returns this for chaining. */
    public static class Criteria {

        private final List<Condition> conditions = new ArrayList<>();

        public Criteria andFieldEqualTo(String column, Object value) {
            return add(column, "= ?", Collections.singletonList(value));
        }

        public Criteria andFieldNotEqualTo(String column, Object value) {
            return add(column, "<> ?", Collections.singletonList(value));
        }

        public Criteria andFieldLike(String column, String value) {
            return add(column, "LIKE ?", Collections.singletonList(value));
        }

        /** An empty list matches nothing. */
        public Criteria andFieldIn(String column, List<?> values) {
            List<Object> copy = new ArrayList<>(values);
            if (copy.isEmpty()) {
                conditions.add((col, args) -> {
                    col.apply(column);
                    return "1 = 0";
                });
                return this;
            }
            return add(column, "IN (" + String.join(", ", Collections.nCopies(copy.size(), "?")) + ")", copy);
        }

        public Criteria andFieldBetween(String column, Object value1, Object value2) {
            List<Object> values = new ArrayList<>();
            values.add(value1);
            values.add(value2);
            return add(column, "BETWEEN ? AND ?", values);
        }

        public Criteria andFieldIsNotNull(String column) {
            return add(column, "IS NOT NULL", Collections.emptyList());
        }

        private Criteria add(String column, String operator, List<Object> values) {
            conditions.add((col, args) -> {
                String sql = col.apply(column) + " " + operator;
                args.addAll(values);
                return sql;
            });
            return this;
        }
    }
}
