/*
 * Runs one of several unrelated jobs chosen by taskId. Depending on the id, it tells an open
 * add-another or add-copy dialog that its image is ready, shows an error alert, starts Facebook
 * SDK components, fills a font list, clears a preferences file or checks for a debugger. Any other
 * id checks whether the device looks like an emulator and ends the process if it does. Nothing is
 * kept between runs, so posting the same instance again repeats its job. Task 2 builds and shows
 * an AlertDialog, so it has to run on the main thread.
 */
package com.zalrolix.screens.mydeals.upsell.product.utils

import android.content.Context
import android.os.Build
import android.os.Process
import androidx.appcompat.app.AlertDialog
import com.facebook.appevents.aam.MetadataIndexer
import com.facebook.appevents.ml.ModelManager
import com.facebook.appevents.suggestedevents.SuggestedEventsManager
import com.facebook.internal.instrument.anrreport.ANRDetector
import com.alnoro.jallator.info.Price
import com.alnoro.jallator.workflow.pages.reviewphoto.ViewOrderPhotosActivity
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.security.AntiDebugger
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont
import com.zalrolix.ucd.fragment.AlertDialogColorListener
import com.zalrolix.ucd.fragment.DialogDismissListener
import com.zalrolix.ucd.fragment.UCDDesignViewModel

class TaskRunnable(val taskId: Int) : Runnable {

    /**
     * The view model is not stored; this constructor always gives task 2, the error alert.
     */
    constructor(viewModel: UCDDesignViewModel) : this(2)

    override fun run() {
        when (taskId) {
            // The safe call makes ids 0 and 1 do nothing when no dialog is open.
            0 -> AddAnotherUtil.currentDialog?.notifyImageReady()
            1 -> AddCopyUtil.dialog?.notifyImageReady()
            2 -> {
                // The alert is built on AppInfo.thisActivity, so that activity must still be alive
                // when this runs.
                val alertDialog =
                        AlertDialog.Builder(AppInfo.thisActivity)
                                .setMessage(R.string.TXT_SLAZZER_ERROR_MSG)
                                .setPositiveButton(
                                        R.string.ok,
                                        DialogDismissListener(2)
                                )
                                .create()
                // The color listener is attached before show() so it is in place when the dialog
                // first appears.
                alertDialog.setOnShowListener(AlertDialogColorListener(alertDialog, 0))
                alertDialog.show()
            }
            // Ids 3 and 5 to 9 each call one Facebook app-events start method, and 5, 6 and 7 all
            // make the same call.
            3 -> MetadataIndexer.enable()
            4 -> {
                val thumbnailURLs = ViewOrderPhotosActivity.thumbnailUrls
                // When the toggle is off, entityList is left as it was; when it is on, it is
                // replaced by a new list of exactly four fonts.
                if (Price.isRetroPrintToggledOn) {
                    ViewOrderPhotosActivity.entityList = ArrayList<WDFont>().apply {
                        // Each font gets a family name, a display name, a face name, an asset path
                        // under fonts/ and a file name.
                        add(
                            WDFont.createWDFontObject(
                                "Annie",
                                "Annie",
                                "Annie BTN",
                                "fonts/Annie BTN.ttf",
                                "Annie BTN.ttf"
                            )
                        )
                        add(
                            WDFont.createWDFontObject(
                                "Kiwi Maru",
                                "Kiwi Maru",
                                "KiwiMaru-Medium",
                                "fonts/KiwiMaru-Medium.ttf",
                                "KiwiMaru-Medium.ttf"
                            )
                        )
                        add(
                            WDFont.createWDFontObject(
                                "Permanent Marker",
                                "Permanent Marker",
                                "PermanentMarker-Regular",
                                "fonts/PermanentMarker-Regular.ttf",
                                "PermanentMarker-Regular.ttf"
                            )
                        )
                        add(
                            WDFont.createWDFontObject(
                                "The Hand",
                                "The Hand",
                                "TheHandExtrablack",
                                "fonts/TheHandExtrablack.otf",
                                "TheHandExtrablack.otf"
                            )
                        )
                    }
                }
            }
            5 -> ModelManager.enable()
            6 -> ModelManager.enable()
            7 -> ModelManager.enable()
            8 -> SuggestedEventsManager.enable()
            9 -> ANRDetector.start()
            10 ->
                    try {
                        // Clearing goes through apply(), so the write finishes in the background.
                        // Any throwable is swallowed, and the file may then stay as it was.
                        val context = AppInfo.application.applicationContext
                        context
                                .getSharedPreferences(
                                        "PENDING_REQUEST_SHARED_PREFERENCES",
                                        Context.MODE_PRIVATE
                                )
                                .edit()
                                .clear()
                                .apply()
                    } catch (throwable: Throwable) {}
            11 -> AntiDebugger.checkDebugger()
            else -> {
                // && binds tighter than ||, so a generic brand counts only when the device name is
                // generic too; any single other match is enough.
                val isOnEmulator =
                        (Build.FINGERPRINT.startsWith("generic") ||
                                Build.FINGERPRINT.startsWith("unknown") ||
                                Build.MODEL.contains("google_sdk") ||
                                Build.MODEL.contains("Emulator") ||
                                Build.MODEL.contains("Android SDK built for x86") ||
                                Build.MANUFACTURER.contains("Genymotion") ||
                                Build.BRAND.startsWith("generic") &&
                                        Build.DEVICE.startsWith("generic") ||
                                "google_sdk" == Build.PRODUCT)
                // On a device that doesn't match, the task returns without doing anything.
                if (!isOnEmulator) {
                    return
                }
                // The process kills itself first, and System.exit(1) runs only if that call
                // returns.
                Process.killProcess(Process.myPid())
                System.exit(1)
                // This line is reached only if System.exit returns, which it should not.
                throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
            }
        }
    }
}
