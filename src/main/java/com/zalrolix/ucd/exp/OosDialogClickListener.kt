/*
 * Handles clicks on the two buttons of an inventory dialog. A private mode flag picks the close
 * path or the call-to-action path. Each path sends its own tracking event, passes the response's
 * remaining count to the dialog's callback when one is set, and dismisses the dialog.
 */
package com.zalrolix.ucd.exp

import android.view.View
import com.zalrolix.tracklib.ClickedOosClose
import com.zalrolix.tracklib.ClickedOosCta
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.ucd.model.InventoryResponse

class OosDialogClickListener private constructor(
	private val mode: Int,
	private val response: InventoryResponse,
	private val dialog: PdpInventoryDialog,
) : View.OnClickListener {

	/** Close button */
	constructor(dialog: PdpInventoryDialog, response: InventoryResponse) : this(0, response, dialog)

	/** Call-to-action button */
	constructor(response: InventoryResponse, dialog: PdpInventoryDialog) : this(1, response, dialog)

	override fun onClick(v: View?) {
		when (mode) {
			0 -> {
				TrackEventManager.dispatch(ClickedOosClose())
				dialog.callback?.invoke(response.remaining)
				dialog.dismiss()
			}
			else -> {
				val ctaText = response.dialog?.buttonText ?: "CONTINUE PERSONALIZING"
				TrackEventManager.dispatch(ClickedOosCta())
				dialog.callback?.invoke(response.remaining)
				dialog.dismiss()
			}
		}
	}
}
