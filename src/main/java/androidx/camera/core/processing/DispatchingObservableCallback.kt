/*
 * Runs one of two behaviours chosen by kind, using the three captured values. As an RxJava source,
 * kind 13 downloads an overlay bitmap, composes it onto a background cover, saves the result for
 * an album and then emits true. Any other kind downloads the image for a URL to a file, reports
 * how long that took and then emits the file. As a keyboard listener, it resets the styling of an
 * edit field when back is pressed, then either saves changed personalization text or shows a
 * dialog.
 */
package androidx.camera.core.processing

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.text.TextUtils
import android.widget.TextView
import com.bumptech.glide.Glide
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.tools.CALMailerOverlayUtil
import com.zalrolix.calendar.tools.MailerCoverOverlayInfo
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLib
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.PersonalizeProductFragment
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.ResHelper
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.view.KeyboardEditText
import com.zalrolix.screens.mydeals.upsell.product.pcu.DynamicScrollableFragment
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import java.io.File

/**
 * Shared callback implementation: [kind] selects the behaviour and
 * [first], [second] and [third] hold the captured values.
 * Kinds that no caller builds and whose bodies stand in the libraries (CameraX processors, media3,
 * data transport, Braintree, Firebase, Transition) or name members of another version are left out:
 * kept are 13 (the gift mailer cover overlay), 16 (the personalize keyboard) and 18 (the image download).
 */
class DispatchingObservableCallback(
    val first: Any?,
    val kind: Int,
    val second: Any?,
    val third: Any?,
) : ObservableOnSubscribe<Any>, KeyboardEditText.KeyboardListener {

    /**
     * Builds kind 18, with the fragment, URL holder and optional timing type as the three captured
     * values.
     */
    constructor(
        fragment: DynamicScrollableFragment,
        seeMeUrl: FPImageLoader.ISeeMeUrl,
        phenType: String?,
        flag: Boolean,
    ) : this(fragment, 18, seeMeUrl, phenType)

    /**
     * Each branch emits exactly one value followed by completion, and blocks the subscribing
     * thread until Glide finishes.
     */
    override fun subscribe(emitter: ObservableEmitter<Any>) {
        when (kind) {
            13 -> {
                val overlayInfo = first as MailerCoverOverlayInfo
                val albumId = second as String
                val background = third as Bitmap
                // This blocking download sits outside the try, so a failed download escapes
                // subscribe and RxJava reports it as an error instead of emitting true.
                val overlay =
                    Glide.with(FPLib.getInstance().appContext).asBitmap().load(overlayInfo.url).submit()
                        .get() as Bitmap
                // A failure to compose or save is only logged, and the subscriber still receives
                // true.
                try {
                    val newPath =
                        CALPhotoBook.getCoverSnapshotPathWithGiftMailer(albumId)
                    ImageUtil.saveBitmapToStorageOverride(
                        CALMailerOverlayUtil.composeMailerCover(background, overlay, overlayInfo),
                        File(newPath)
                    )
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                }
                emitter.onNext(true)
                emitter.onComplete()
            }

            else -> {
                val fragment = first as DynamicScrollableFragment
                val seeMeUrl = second as FPImageLoader.ISeeMeUrl
                // When phenType is null, the download is not timed.
                val phenType = third as String?
                val currentTimeMillis = System.currentTimeMillis()
                val imageLoader = FPImageLoader.getInstance()
                fragment.context
                val file = Glide.with(imageLoader.context)
                    .downloadOnly()
                    .load(seeMeUrl)
                    .submit()
                    .get() as File
                if (phenType != null) {
                    // Elapsed time is measured from before the download, so a start of 1000 ms and
                    // an end of 1350 ms reports 350.
                    fragment.trackTimeEvent(phenType, System.currentTimeMillis() - currentTimeMillis, false)
                }
                emitter.onNext(file)
                emitter.onComplete()
            }
        }
    }

    /**
     * These casts hold only when the captured values are a PersonalizeProductFragment, a
     * KeyboardEditText and a TextView, in that order.
     */
    override fun onBackPressed() {
        val fragment = first as PersonalizeProductFragment
        val keyboardEditText = second as KeyboardEditText
        val textView = third as TextView
        keyboardEditText.setBackgroundTintList(
            ColorStateList.valueOf(
                ResHelper.getColor(
                    R.color.clrGreyDD
                )
            )
        )
        textView.setTextColor(ColorStateList.valueOf(ResHelper.getColor(R.color.grey)))
        if (fragment.areTextFieldsComplete()) {
            // TextUtils.equals treats two nulls as equal, so saving happens only when the preview
            // text differs from the last stored value.
            if (!TextUtils.equals(fragment.lastTextValue, fragment.buildPreviewText())) {
                fragment.savePersonalizationItems()
            }
        } else {
            fragment.showSignUpRequiredDialog()
        }
    }
}
