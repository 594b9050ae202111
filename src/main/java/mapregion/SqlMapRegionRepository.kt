/*
 * Loads one map region from the SQL database and delivers it through an RxJava Single.
 * findMapRegion waits until subscription, then emitMapRegion asks queryMapRegion for a cursor and
 * builds a MapRegion from its first row. The columns projection is shared. queryMapRegion may
 * extend it, and emitMapRegion reads indexes from it, so the query must run first. A missing row,
 * missing database or SQL failure all reach the subscriber as one error.
 */
package mapregion

import android.database.SQLException

import di.Injector

import query.QueryCursor
import query.QueryCursors

import schema.ColumnProjection
import schema.SchemaInfo

import storage.StorageComponent

import io.reactivex.Single
import io.reactivex.SingleEmitter

internal class SqlMapRegionRepository : MapRegionRepository {

    /**
     * The serial column is aliased to _id and never read back, because emitMapRegion uses the
     * serial it was given.
     */
    val columns = ColumnProjection(
        "map_region.serial _id",
        "map_region.name",
        "map_region.tiles_url",
        "map_region.gps_lat",
        "map_region.gps_long",
        "map_region.zoom_level",
        "map_region.show_main_map",
        "map_region.min_zoom",
        "map_region.max_zoom",
        "map_region.sort_order",
        "map_region.subtitle",
        "map_region.ocean_map",
    )

    private fun queryMapRegion(serial: Long): QueryCursor? {
        // Optional columns join the projection only when the schema has them, so databases lacking
        // them can still be queried.
        if (SchemaInfo.hasColumn("map_region", "is_deep_map")) columns.add("map_region.is_deep_map")
        if (SchemaInfo.hasColumn("map_region", "deep_map_centre_id")) columns.add("map_region.deep_map_centre_id")
        if (SchemaInfo.hasColumn("map_region", "meridian_map_id")) columns.add("map_region.meridian_map_id")

        // Only rows with show_main_map set to 1 match, so any other region is reported as not
        // found.
        val sql = listOf(
            "SELECT ${columns.selection()}",
            "FROM map_region",
            "WHERE map_region.show_main_map=1",
            "AND serial=$serial",
        ).joinToString(" ")

        // A null database and an SQLException both give null, which emitMapRegion turns into an
        // error.
        return try {
            Injector.get(Injector.container(), StorageComponent::class)
                .databaseManager()
                .database()
                ?.let { QueryCursors.open(it, null, sql, args = null) }
        } catch (e: SQLException) {
            null
        }
    }

    private fun emitMapRegion(serial: Long, emitter: SingleEmitter<MapRegion>) {
        val mapRegion: MapRegion? = queryMapRegion(serial)?.use { cursor ->
            if (cursor.next()) {
                // NULL integer columns stay null, and flags count as true only for exactly 1.
                // Optional columns fall back to false or null when their index is negative,
                // meaning they were left out of the projection.
                MapRegion(
                    serial = serial,
                    name = cursor.getString(columns.indexOf("map_region.name")),
                    tilesUrl = cursor.getString(columns.indexOf("map_region.tiles_url")),
                    gpsLat = cursor.getDouble(columns.indexOf("map_region.gps_lat")),
                    gpsLong = cursor.getDouble(columns.indexOf("map_region.gps_long")),
                    zoomLevel = cursor.getLong(columns.indexOf("map_region.zoom_level"))?.toInt(),
                    showMainMap = cursor.getLong(columns.indexOf("map_region.show_main_map")) == 1L,
                    minZoom = cursor.getLong(columns.indexOf("map_region.min_zoom"))?.toInt(),
                    maxZoom = cursor.getLong(columns.indexOf("map_region.max_zoom"))?.toInt(),
                    sortOrder = cursor.getLong(columns.indexOf("map_region.sort_order"))?.toInt(),
                    subtitle = cursor.getString(columns.indexOf("map_region.subtitle")),
                    oceanMap = cursor.getLong(columns.indexOf("map_region.ocean_map")) == 1L,
                    isDeepMap = columns.indexOf("map_region.is_deep_map").let { it >= 0 && cursor.getLong(it) == 1L },
                    centreId = columns.indexOf("map_region.deep_map_centre_id").let { if (it >= 0) cursor.getString(it) else null },
                    meridianMapId = columns.indexOf("map_region.meridian_map_id").let { if (it >= 0) cursor.getString(it) else null })
            } else null
        }

        if (mapRegion != null) {
            emitter.onSuccess(mapRegion)
        } else if (!emitter.isDisposed) {
            // A missing row and a failed query give the same error, and it is sent only while the
            // subscriber is still attached.
            emitter.onError(IllegalArgumentException("No map region exists for given serial"))
        }
    }

    /**
     * Each subscription runs a fresh query on the thread that subscribes.
     */
    override fun findMapRegion(serial: Long): Single<MapRegion> = Single.create { emitMapRegion(serial, it) }
}
