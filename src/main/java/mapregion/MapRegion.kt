/*
 * Holds one map region as read from storage: nullable properties carry columns that may be NULL,
 * and the three flag properties are plain booleans.
 */
package mapregion

data class MapRegion(
    val serial: Long,
    val name: String?,
    val tilesUrl: String?,
    val gpsLat: Double?,
    val gpsLong: Double?,
    val zoomLevel: Int?,
    val showMainMap: Boolean,
    val minZoom: Int?,
    val maxZoom: Int?,
    val sortOrder: Int?,
    val subtitle: String?,
    val oceanMap: Boolean,
    val isDeepMap: Boolean,
    val centreId: String?,
    val meridianMapId: String?,
)
