package n9

/**
 * Where the schedule is: the day selected, the item shown, the entries to update and the header.
 */
data class PageState(
    val selectedDay: PageItemKind.SelectedDay?,
    val current: PageItemKind,
    val entries: List<PageEntry>? = null,
    val header: PageItemKind? = null
)
