package mapregion

import zp.z_2

interface MapRegionRepository {

    /**
     * The SQL implementation errors when no main-map region has this serial.
     */
    fun findMapRegion(serial: Long): z_2<MapRegion>
}
