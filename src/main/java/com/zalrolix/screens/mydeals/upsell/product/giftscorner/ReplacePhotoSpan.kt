/*
 * Clickable span, drawn without an underline, that opens the photo picker in REPLACE mode for the
 * slot held by view.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import com.zalrolix.gallerylib.bean.EnterSelectMode

internal class ReplacePhotoSpan(private val fragment: PersonalizeProductFragment, private val view: LinearLayoutCompat) : ClickableSpan() {
    override fun onClick(widget: View) {
        // The picker is built on first use, so showPhotoPicker is not reached before
        // setupPhotoPicker has run.
        if (fragment.photoSelectView == null) {
            fragment.setupPhotoPicker()
        }
        // The mode is set before showPhotoPicker, so it is in place when the picker opens.
        fragment.enterSelectMode = EnterSelectMode.REPLACE
        fragment.showPhotoPicker(view)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // Remove the underline
        ds.setUnderlineText(false)
    }
}
