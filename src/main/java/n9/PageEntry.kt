package n9

/**
 * An item that a page (or the day selector) is to show; scroll asks it to bring the item into view.
 */
data class PageEntry(val item: PageItemKind, val scroll: Boolean)
