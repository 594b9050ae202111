/*
 * Sponsorship entry for a day-based list, holding images at several widths and choosing URLs by a
 * requested width.
 */
package sponsorship

import com.pritelor.core.model.EntityId

import java.time.ZonedDateTime

import listing.DayListItem

data class SponsorshipViewModel(
    override val id: EntityId,
    override val day: ZonedDateTime?,
    val images: List<ImageViewModel>,
    val altText: String,
    val altTextColor: String,
    val link: String?,
    val color: String,
) : DayListItem {

    /**
     * Keeps the order of images and returns an empty list when none is wide enough.
     */
    fun urlsAtLeastWidth(width: Int): List<String> {
        return images
            .filter { it.width >= width }
            .map { it.url }
    }

    // Narrowest image at least `width` wide, otherwise the widest image available.
    fun closestImageUrl(width: Int): String? {
        val filtered = images.filter { it.width >= width }
        // For widths 320, 640 and 1280, asking for 500 gives 640 and asking for 2000 gives 1280.
        // No images gives null.
        val match = if (filtered.isEmpty()) images.maxByOrNull { it.width } else filtered.minByOrNull { it.width }
        return match?.url
    }

    data class ImageViewModel(val url: String, val width: Int, val height: Int)
}
