/*
 * Forwards every SeekBar progress change to one callback, and user-made changes also to a second;
 * touch start and stop do nothing.
 */
package com.zalrolix.gallerylib.local.fragment

import android.widget.SeekBar

internal class ScoreSliderChangeListener(
    private val progressCallback: SearchDispatchFunction,
    private val userChangeCallback: (Int) -> Unit
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        progressCallback(progress)
        // Changes set from code reach only progressCallback, not userChangeCallback.
        if (fromUser) {
            userChangeCallback(progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

    override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
}
