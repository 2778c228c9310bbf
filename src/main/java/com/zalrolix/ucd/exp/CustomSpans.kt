package com.zalrolix.ucd.exp

import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan

/** Colours the spanned text with the given colour int. */
class CustomColorSpan(color: Int) : ForegroundColorSpan(color)

/** Sets the spanned text's size in pixels (a dimension read from resources). */
class CustomSizeSpan(sizePx: Float) : AbsoluteSizeSpan(sizePx.toInt())
