package inbox

/**
 * Data class for formatted time elapsed since a certain date.
 *
 * @property text               Formatted time used for display in views
 * @property contentDescription Formatted time used as content description in accessibility mode
 */
class FormattedTimeSent(val text: String, val contentDescription: String) {

    /**
     * Equality compares both text and contentDescription, so results that look the same on screen
     * but read differently aloud are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FormattedTimeSent) return false

        if (text != other.text) return false
        if (contentDescription != other.contentDescription) return false

        return true
    }

    /**
     * Hashes the same two fields that equals compares, so equal instances always share a hash
     * code.
     */
    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + contentDescription.hashCode()
        return result
    }

    override fun toString(): String {
        return "FormattedTimeSent(text=$text, contentDescription=$contentDescription)"
    }
}
