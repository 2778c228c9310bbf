/*
 * Turns one dialog button listener into many behaviours chosen by type, and the pressed button
 * index is ignored. Most types just dismiss the dialog. Some cancel it, some do nothing, and two
 * also store square-photo prompt flags in PersistData.
 */
package unnamed

import android.content.DialogInterface
import com.amplitude.ampli.SelectSizesQuantityCancel
import com.amplitude.ampli.ampli
import com.alnoro.jallator.tools.PersistData
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper

class DialogClickListener(val type: Int) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        when (type) {
            // Types 0, 8, 9, 16, 23 and 28 take no action.
            0 -> Unit
            // Cancel, unlike dismiss, also notifies the dialog's cancel listener.
            1 -> di?.cancel()
            2 -> di?.dismiss()
            3 -> try {
                // An exception from dismiss is caught here and not passed on to the caller.
                di?.dismiss()
            } catch (e: Exception) {
            }
            4 -> {
                // Types 4 and 5 both mark the prompt as shown and differ only in the upgrade flag
                // they store: true here, false for type 5.
                PersistData.instance().putBoolean("squre_need_upgrade", true)
                PersistData.instance()
                    .putBoolean("square_photo_has_prompt", true)
                di?.dismiss()
            }
            5 -> {
                PersistData.instance().putBoolean("squre_need_upgrade", false)
                PersistData.instance()
                    .putBoolean("square_photo_has_prompt", true)
                di?.dismiss()
            }
            6 -> di?.dismiss()
            7 -> di?.dismiss()
            8 -> {
            }
            9 -> {
            }
            10 -> {
                di?.dismiss()
            }
            11 -> {
                di?.dismiss()
            }
            12 -> {
                di?.dismiss()
            }
            13 -> di?.dismiss()
            14 -> {
                // The cancel event is sent only when a dialog is present and the session check for
                // its event type passes.
                if (di != null) {
                    di.cancel()
                    // Amplitude
                    if (AmplitudeEventHelper.sessionTimesCheckPass(
                            SelectSizesQuantityCancel().eventType
                        )
                    ) {
                        ampli.track(
                            SelectSizesQuantityCancel()
                        )
                    }
                }
            }
            15 -> {
                if (di != null) {
                    di.cancel()
                }
            }
            16 -> {
            }
            17 -> {
                di?.dismiss()
            }
            18 -> {
                di?.dismiss()
            }
            19 -> {
                di?.dismiss()
            }
            20 -> {
                di?.dismiss()
            }
            21 -> {
                di?.dismiss()
            }
            22 -> {
                di?.dismiss()
            }
            23 -> {
            }
            24 -> {
                di?.dismiss()
            }
            25 -> di?.dismiss()
            26 -> {
                di?.dismiss()
            }
            27 -> {
                di?.dismiss()
            }
            28 -> {
            }
            else -> {
                // Types without a branch dismiss the dialog.
                di?.dismiss()
            }
        }
    }

    private fun handleDialogClick(di: DialogInterface?, i: Int) {
    }
}
