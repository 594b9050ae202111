/*
 * Looks up one map region by serial as an RxJava Single.
 */
package mapregion

import io.reactivex.Single

interface MapRegionRepository {

    fun findMapRegion(serial: Long): Single<MapRegion>
}
