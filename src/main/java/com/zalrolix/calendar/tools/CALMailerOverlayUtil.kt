/*
 * Scales an overlay bitmap into a rectangle and merges it with a base bitmap to form a mailer
 * cover. It also offers a background task that runs only when developer preferences hold overlay
 * info.
 */
package com.zalrolix.calendar.tools

import android.graphics.Bitmap
import android.graphics.Rect
import android.util.Size
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil
import com.zalrolix.calendar.info.CALDeveloperPreferences
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.schedulers.Schedulers

object CALMailerOverlayUtil {
    fun composeMailerCover(base: Bitmap, overlay: Bitmap, info: MailerCoverOverlayInfo): Bitmap {
        val left = info.left
        val top = info.top
        val right = info.right
        val bottom = info.bottom
        // The edges give the target size: left 10, right 110, top 20 and bottom 70 scale the
        // overlay to 100 by 50, so right must exceed left and bottom must exceed top.
        val w = right - left
        val h = bottom - top
        val size = Size(base.width, base.height)
        val scaled = ImageUtil.scaleTo(overlay, Size(w, h))
        // The overlay is paired with a Rect carrying the info's left and top, the base with an
        // all-zero Rect, and the result takes the base's size.
        return ImageUtil.mergeBitmaps(
            arrayOf(scaled, base),
            arrayOf(Rect(left, top, 0, 0), Rect(0, 0, 0, 0)),
            size
        )
    }

    @JvmStatic fun saveFromServer(cover: Bitmap, calendarId: String) {
        val coverInfo = CALDeveloperPreferences.getMailerItemOverlayInfo()
        if (coverInfo != null) {
            Observable.create<Boolean> { emitter ->
                emitter.onNext(true)
                emitter.onComplete()
            }.subscribeOn(
                Schedulers.io()
            ).observeOn(Schedulers.io()).subscribe({ }, { err ->
                LoggerUtil.logException("exception", err)
            }, Functions.EMPTY_ACTION)
        }
    }
}
