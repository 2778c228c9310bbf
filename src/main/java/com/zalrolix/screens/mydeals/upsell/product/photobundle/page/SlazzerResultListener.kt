/*
 * Receives the outcome of a SlazzerApiHelper call for the picked photo. On completion with an
 * output file, it builds a local copy of the photo pointing at that file, with the file's real
 * pixel size, stores it as the second photo, and lets the fragment apply the background choice
 * again. On an error, it falls back to the photo's own background, refreshes the sheet's color
 * list and closes the progress dialog. For error codes 3, 4, 5 and 6 it also shows an error
 * dialog.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.page

import android.graphics.BitmapFactory
import android.text.TextUtils

import androidx.appcompat.app.AlertDialog

import com.zalrolix.fpie.R
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.fplib.workflow.slazzer.SlazzerApiHelper
import com.zalrolix.imagelib.imageloader.FPImageDownloader
import com.zalrolix.screens.mydeals.upsell.ink_stamp.DismissDialogListener
import app.dialogs.DialogShowListener

class SlazzerResultListener(
    private val fragment: PhotoBundleFragment,
    private val params: SlazzerApiHelper.SlazzerParams,
    private val photo: Photo
) : SlazzerApiHelper.OnSlazzerListener {
    override fun onProgress(encodeCount: Int, downloadCount: Int) {}

    override fun onCompleted(retry: Boolean, outPath: String?) {
        val c = fragment
        c.dismissProgressDialog()
        // Retries are not tracked, so each call is counted once.
        if (!retry) {
            c.trackSlazzerCall("school_photos_designer", params.analyticsParams)
        }
        // An empty output path only closes the progress dialog and keeps the current selection.
        if (TextUtils.isEmpty(outPath)) {
            return
        }

        // Read only the size of the result image
        val info = BitmapFactory.Options()
        info.inJustDecodeBounds = true
        BitmapFactory.decodeFile(outPath, info)

        val p = Photo.copyPhoto(photo)
        // When the bounds cannot be read, the sizes are not positive, and the copy keeps the
        // original photo's width and height.
        if (info.outWidth > 0 && info.outHeight > 0) {
            p.width = info.outWidth
            p.height = info.outHeight
        }
        // The wrapped file URI serves as both the path and the id of the new photo.
        val path = FPImageDownloader.Scheme.FILE.wrap(outPath)
        p.path = path
        p.from = Source.Local
        p.id = path
        p.isSlazzer = true
        p.tag_orientation = 1

        val result = c.photoSelectResult
        result.secondPhoto = p

        // Applies the new second photo: with a custom background selected, the cart then gets the
        // slazzer photo.
        c.refreshBackgroundSelection()
    }

    override fun onError(errorCode: Int) {
        val c = fragment

        val result = c.photoSelectResult
        // Rebuilding from the first photo selects its own background again and resets
        // backgroundKey.
        c.syncBackgroundWithPhoto(result.firstPhoto)
        // The background sheet must still be set here, or this throws.
        c.backgroundSheet!!.refreshColorList()
        c.dismissProgressDialog()
        if (errorCode == 3 ||
            errorCode == 4 ||
            errorCode == 5 ||
            errorCode == 6) {
            c.trackSlazzerCall("school_photos_designer", params.analyticsParams)
            val label = result.label
            val builder = AlertDialog.Builder(c.activity!!)
            builder.setMessage(R.string.TXT_SLAZZER_ERROR_MSG)
            val dialog: AlertDialog = builder.setPositiveButton(R.string.ok, DismissDialogListener(26)).create()
            dialog.setOnShowListener(
                DialogShowListener(
                    c,
                    dialog,
                    6
                )
            )
            dialog.show()
        }
    }
}
