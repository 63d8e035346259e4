/*
 * Models a feature's state as one closed set of cases: idle, holding a StateValue, holding a
 * CameraX UseCase, or a named groupable CameraX feature.
 */
package app.feature

import androidx.camera.core.UseCase
import androidx.camera.core.featuregroup.GroupableFeature
import app.value.StateValue

sealed interface FeatureState {
    object Idle : FeatureState

    data class ValueState(val value: StateValue) : FeatureState

    data class UseCaseState(val useCase: UseCase) : FeatureState

    data class FeatureGroupState(
        val name: String,
        val feature: GroupableFeature
    ) : FeatureState
}
