// Stand-in for LitePal (org.litepal.crud.ClusterQuery): the query DataSupport.where/order start; as in LitePal, a later where replaces the conditions before it and a later order the sort before it.
package org.litepal.crud;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClusterQuery {

    private final List<String> whereClauses = new ArrayList<>();

    private final List<String> whereArgs = new ArrayList<>();

    private final List<String> orders = new ArrayList<>();

    ClusterQuery() {
    }

    /**
     * conditions: a where clause with ? placeholders, then one value for each.
     */
    public ClusterQuery where(String... conditions) {
        whereClauses.clear();
        whereArgs.clear();
        if (conditions != null && conditions.length > 0) {
            whereClauses.add("(" + conditions[0] + ")");
            whereArgs.addAll(Arrays.asList(conditions).subList(1, conditions.length));
        }
        return this;
    }

    /**
     * column: a column name, optionally followed by asc or desc.
     */
    public ClusterQuery order(String column) {
        orders.clear();
        if (column != null && !column.isEmpty()) {
            orders.add(column);
        }
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass,
                whereClauses.isEmpty() ? null : String.join(" AND ", whereClauses),
                whereArgs.isEmpty() ? null : whereArgs.toArray(new String[0]),
                orders.isEmpty() ? null : String.join(", ", orders));
    }
}
