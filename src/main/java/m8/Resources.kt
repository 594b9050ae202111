package m8

/** The drawables of the lists of sessions. */
object Drawables {
    val divider = R.drawable.session_divider
    val emptyIcon = R.drawable.ic_empty
}

/** The views that the lists of sessions look up. */
object Ids {
    val emptyView = R.id.empty_view
    val recyclerView = R.id.recycler_view
}

/** The numbers of the lists of sessions. */
object Integers {
    val titleAlpha = R.integer.session_title_alpha
}

/** The layouts of the lists of sessions. */
object Layouts {
    val sessionSchedule = R.layout.session_schedule
}
