package schema;

import com.selbero.azimov.model.Database;
import com.selbero.azimov.model.DatabaseHelper;

/**
 * What the content database's schema holds, for columns that only some versions have.
 */
public final class SchemaInfo {

    private SchemaInfo() {
    }

    public static boolean hasColumn(String table, String column) {
        return Database.hasColumn(DatabaseHelper.getDatabase(), table, column);
    }
}
