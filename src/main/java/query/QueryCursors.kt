package query

import android.database.Cursor
import android.os.CancellationSignal
import com.selbero.azimov.model.Database

/**
 * Runs queries on a database for a QueryCursor.
 */
object QueryCursors {

    /** The rows of the SQL, with the args in its placeholders; none once the signal, when given, is cancelled. */
    fun open(database: Database, cancellationSignal: CancellationSignal?, sql: String, args: Array<String>?): QueryCursor {
        cancellationSignal?.throwIfCanceled()
        return QueryCursor(database.rawQuery(sql, *(args ?: emptyArray())))
    }
}

/**
 * The rows of a query, read one after another: a null column reads as null.
 */
class QueryCursor(private val cursor: Cursor) : java.io.Closeable {

    /** Moves to the next row; false after the last. */
    fun next(): Boolean = cursor.moveToNext()

    fun getString(column: Int): String? = if (cursor.isNull(column)) null else cursor.getString(column)

    fun getDouble(column: Int): Double? = if (cursor.isNull(column)) null else cursor.getDouble(column)

    fun getLong(column: Int): Long? = if (cursor.isNull(column)) null else cursor.getLong(column)

    override fun close() = cursor.close()
}
