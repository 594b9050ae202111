package beaconevents

import beacons.BeaconTransition

/**
 * A beacon's transition: the beacon's major (the id of the venue it stands in) and minor, when
 * it happened, and the length of the clip and the tag that the trigger reports.
 */
data class BeaconTriggerEvent(
    val major: String,
    val transition: BeaconTransition,
    val minor: String?,
    val time: Long,
    val clipLength: Int,
    val uaTag: String?
)
