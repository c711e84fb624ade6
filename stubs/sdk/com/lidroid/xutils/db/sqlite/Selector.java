// Stand-in for xUtils 2 (com.lidroid.xutils), written for this project.
package com.lidroid.xutils.db.sqlite;

/**
 * A query over one entity table for DbUtils.findAll: optional ORDER BY columns and LIMIT.
 */
public class Selector {

    private final Class<?> entityType;
    private final StringBuilder orderBy = new StringBuilder();
    private int limit = -1;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /**
     * The column name is quoted as an identifier; later calls add further sort keys.
     */
    public Selector orderBy(String column, boolean desc) {
        if (orderBy.length() > 0) {
            orderBy.append(", ");
        }
        orderBy.append('"').append(column.replace("\"", "\"\"")).append('"').append(desc ? " DESC" : " ASC");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The ORDER BY clause without the keywords, or null. */
    public String getOrderBy() {
        return orderBy.length() == 0 ? null : orderBy.toString();
    }

    /** The row limit, or -1 for none. */
    public int getLimit() {
        return limit;
    }
}
