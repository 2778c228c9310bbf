/*
 * Handles a Boolean result from a photo change. It clears the binder flag, passes the result to
 * the optional callback, then replaces whatever job cardView holds with a new ChangePhotoStateTask
 * launched in updateCard.
 */
package unnamed

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ChangePhotoHandler : Function1<Any?, Any?> {
    constructor(
        binder: MutableState<Boolean>,
        callback: ((Boolean) -> Unit)?,
        updateCard: CoroutineScope,
        cardView: MutableState<Job?>
    ) : super() {
        this.binder = binder
        this.callback = callback
        this.updateCard = updateCard
        this.cardView = cardView
    }

    val binder: MutableState<Boolean>
    val callback: ((Boolean) -> Unit)?
    val updateCard: CoroutineScope
    val cardView: MutableState<Job?>

    override fun invoke(p1: Any?) {
        // Any argument that is not a Boolean throws ClassCastException here.
        val result = p1 as Boolean
        binder.value = false
        callback?.invoke(result)
        val job = cardView.value
        // The earlier job is cancelled before the new one is stored, so cardView always refers to
        // the most recently launched task.
        if (job != null) {
            job.cancel()
        }
        cardView.value = updateCard.launch(block = ChangePhotoStateTask(binder, null))
    }

}
