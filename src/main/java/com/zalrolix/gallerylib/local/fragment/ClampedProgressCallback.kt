package com.zalrolix.gallerylib.local.fragment

import android.widget.SeekBar
import kotlin.jvm.internal.Ref

// Mode 0 keeps the seek bar above the given value, any other mode keeps it below.
class ClampedProgressCallback(
    private val seekBarRef: Ref.ObjectRef<SeekBar>,
    private val mode: Int
) : (Int) -> Unit {

    /**
     * Mode 0 pushes the bar to at least one step above newProgress, capped at 180. Other modes
     * push it to one step below, floored at 0.
     */
    override fun invoke(newProgress: Int) {
        if (mode == 0) {
            // Nothing happens while the ref holds no seek bar.
            val seekBar = seekBarRef.element ?: return
            if (newProgress >= seekBar.progress) {
                seekBar.progress = (newProgress + 1).coerceAtMost(180)
            }
            return
        }

        val seekBar = seekBarRef.element ?: return
        if (seekBar.progress >= newProgress) {
            seekBar.progress = (newProgress - 1).coerceAtLeast(0)
        }
    }
}
