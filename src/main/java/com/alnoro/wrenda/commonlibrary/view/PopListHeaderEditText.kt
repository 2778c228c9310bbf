package com.alnoro.wrenda.commonlibrary.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** The editable header of a CustomPopListView: the value can be typed as well as picked from the list. */
class PopListHeaderEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs)
