package storage

import com.selbero.azimov.model.Database
import com.selbero.azimov.model.DatabaseHelper

/**
 * The app's storage: the content database, through its manager.
 */
class StorageComponent {

    private val databaseManager = DatabaseManager()

    fun databaseManager(): DatabaseManager = databaseManager

    /** Opens the content database for its users. */
    class DatabaseManager {

        /** The content database; null when it cannot be opened. */
        fun database(): Database? = DatabaseHelper.getDatabase()
    }
}
