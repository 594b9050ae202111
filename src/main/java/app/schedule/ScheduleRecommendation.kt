/*
 * A recommendation for an object: an optional type and phrase, plus a list of recommended ids.
 */
package app.schedule

import com.pritelor.core.model.ObjectIdentifier

data class ScheduleRecommendation(
    val objectIdentifier: ObjectIdentifier,
    val recommendationType: String?,
    val recommendationPhrase: String?,
    val recommendationIds: List<String>,
)
