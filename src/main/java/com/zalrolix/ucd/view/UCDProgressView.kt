/*
 * Wraps the layout from ViewUcdProgressBinding in a FrameLayout; it is inflated without a parent,
 * so addView gives it FrameLayout's default match-parent params.
 */
package com.zalrolix.ucd.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.zalrolix.mydeaslib.databinding.ViewUcdProgressBinding

class UCDProgressView
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
    ) : FrameLayout(context, attrs) {
        val binding = ViewUcdProgressBinding.inflate(LayoutInflater.from(context))

        init {
            addView(binding.root)
        }
    }
