// Stand-in for LitePal's query object returned by LitePal.where(..): given conditions and order, bound values.
package org.litepal;

import java.util.List;

public class Query {
    private final String conditions;
    private final String[] args;
    private String order;

    Query(String conditions, String[] args) {
        this.conditions = conditions;
        this.args = args;
    }

    public Query order(String order) {
        this.order = order;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePal.query(modelClass, conditions, args, order, null);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = LitePal.query(modelClass, conditions, args, order, "1");
        return list.isEmpty() ? null : list.get(0);
    }
}
