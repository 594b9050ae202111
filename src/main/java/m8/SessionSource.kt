package m8

import android.net.Uri

/**
 * Which sessions a list shows: those of an event (parent), of a category, of a day (yyyy-MM-dd);
 * any left out does not narrow the list.
 */
data class SessionSource(val parent: Long? = null, val category: Long? = null, val date: String? = null) {

    /** The source of a list's link: its "parent", "category" and "date" parameters. */
    class UriMapper {
        fun map(uri: Uri) = SessionSource(
            uri.getQueryParameter("parent")?.toLongOrNull(),
            uri.getQueryParameter("category")?.toLongOrNull(),
            uri.getQueryParameter("date")
        )
    }
}
