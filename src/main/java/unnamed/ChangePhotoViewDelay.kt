/*
 * Suspends for one second, then sets the state to true; cancellation during the delay leaves it
 * unchanged.
 */
package unnamed

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun changePhotoViewDelay(state: MutableState<Boolean>) {
    delay(1000L)
    state.value = true
}
