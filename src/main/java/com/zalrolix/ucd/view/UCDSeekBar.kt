/*
 * Combines a SeekBar, minus and plus buttons, and three text labels, all inflated from one layout.
 * The buttons move progress by step through SeekBarDebounceClickListener. One fixed listener
 * forwards every SeekBar event to progressListener, so callers can swap listeners without
 * registering on the SeekBar again.
 */
package com.zalrolix.ucd.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import android.view.View
import com.zalrolix.fpie.R

class UCDSeekBar(context: Context, attributeSet: AttributeSet?): FrameLayout(context, attributeSet){
    /**
     * The amount one button press moves progress; the SeekBar clamps any result to its range.
     */
    var step = 5
    val seekBar: SeekBar
    private val minusButton: View
    private val plusButton: View
    /**
     * Kept internal so the stepUp and stepDown extensions can report their changes to it.
     */
    internal var progressListener: SeekBar.OnSeekBarChangeListener? = null

    init {
        // With this as the root, the layout's children are attached to this view and the returned
        // view is this view.
        val view = LayoutInflater.from(context).inflate(R.layout.view_thumb_text_seekbar, this)
        seekBar = view.findViewById<SeekBar>(R.id.sbProgress)
        minusButton = view.findViewById(R.id.iv_minus)
        plusButton = view.findViewById(R.id.iv_plus)
        // 0 steps down, 1 steps up
        minusButton.setOnClickListener(SeekBarDebounceClickListener(this, 0))
        plusButton.setOnClickListener(SeekBarDebounceClickListener(this, 1))
        seekBar.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                progressListener?.onProgressChanged(seekBar, progress, fromUser)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                progressListener?.onStartTrackingTouch(seekBar)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                progressListener?.onStopTrackingTouch(seekBar)
            }
        })
    }

    /**
     * Sets only the label texts; nothing ties them to the bar's actual range.
     */
    fun setLabels(min: String, middle: String, max: String)
    {
        findViewById<TextView>(R.id.tv_min).text = min
        findViewById<TextView>(R.id.tv_middle).text = middle
        findViewById<TextView>(R.id.tv_max).text = max
    }

    fun setOnSeekBarChangeListener(progressListener: SeekBar.OnSeekBarChangeListener?){
        this.progressListener = progressListener
    }

    /**
     * If the value changes, the SeekBar reports it to progressListener with fromUser false.
     */
    fun setProgress(progress: Int){
        seekBar.progress = progress;
    }
}
