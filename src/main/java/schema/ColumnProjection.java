package schema;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The columns that a query selects, in order: each an expression with an optional alias
 * ("map_region.serial _id"). A column's index is found by its expression or by its alias.
 */
public class ColumnProjection {

    private final List<String> columns;

    public ColumnProjection(String... columns) {
        this.columns = new ArrayList<>(Arrays.asList(columns));
    }

    /** Adds the column once. */
    public synchronized void add(String column) {
        if (!columns.contains(column)) {
            columns.add(column);
        }
    }

    /** The columns as a SELECT list. */
    public synchronized String selection() {
        return String.join(", ", columns);
    }

    /** The index of the column with the expression or alias; -1 when there is none. */
    public synchronized int indexOf(String name) {
        for (int i = 0; i < columns.size(); i++) {
            String[] parts = columns.get(i).trim().split("\\s+");
            if (parts[0].equals(name) || parts[parts.length - 1].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public int getColumnIndex(String name) {
        return indexOf(name);
    }
}
