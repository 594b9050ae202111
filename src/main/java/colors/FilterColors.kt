package colors

/**
 * The colours of the filter screen.
 */
interface FilterColors {
    fun backgroundColor(): Int
    fun textColor(): Int
    fun titleColor(): Int
    fun backIconColor(): Int
    fun clearButtonColor(): Int
    fun enabledButtonColor(): Int
    fun disabledButtonColor(): Int
}
