// Stand-in for the push client's FeatureAvailabilityResult.
package ru.rustore.sdk.core.feature.model

sealed class FeatureAvailabilityResult {
    object Available : FeatureAvailabilityResult()
    object Unavailable : FeatureAvailabilityResult()
}
