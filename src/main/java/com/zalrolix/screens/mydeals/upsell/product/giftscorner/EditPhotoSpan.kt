/*
 * Clickable text span that opens FPPhotoEditActivity for the photo already placed in the host
 * view. It passes that view's id, the photo size, a bleed value computed from that size, and every
 * photo in fragment.photosById as a preview list. The editor is started for a result on the
 * fragment with request code 1001.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner

import android.content.Intent
import android.os.Parcelable
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.fplib.mode.WDPhoto
import com.zalrolix.fplib.workflow.selectphoto.FPPhotoEditActivity
import com.zalrolix.gallerylib.bean.EnterSelectMode

internal class EditPhotoSpan(private val fragment: PersonalizeProductFragment, private val view: LinearLayoutCompat) : ClickableSpan() {

    override fun onClick(widget: View) {
        // The mode is set before the lookup, so it stays EDIT even when no photo is found and the
        // click returns early.
        fragment.enterSelectMode = EnterSelectMode.EDIT
        val hostId = view.id
        // photosById is keyed by the host view's id, so a view with no entry has nothing to edit.
        val unselectedPhoto = fragment.photosById[hostId] as WDPhoto?
        if (unselectedPhoto == null) {
            return
        }
        try {
            val intent = Intent(fragment.activity, FPPhotoEditActivity::class.java)
            intent.putExtra("hostview_id", hostId)
            intent.putExtra("imageview_width", fragment.getPhotoSize(hostId).width.toInt())
            intent.putExtra("imageview_height", fragment.getPhotoSize(hostId).height.toInt())
            intent.putExtra("photo", unselectedPhoto)
            // The bleed value is computed from the same size passed as width and height, with each
            // dimension truncated to Int.
            intent.putExtra("bleeding", fragment.scaleUnitRect(fragment.getPhotoSize(hostId).width.toInt(), fragment.getPhotoSize(hostId).height.toInt()))
            intent.putExtra("doFaceDetectAfterReplacePhoto", true)
            @Suppress("UNCHECKED_CAST")
            val tempList = ArrayList(fragment.photosById.values) as ArrayList<Parcelable>
            intent.putParcelableArrayListExtra("previewList", tempList)
            // 20 * 1024 * 1024 = 20,971,520, passed as a Long.
            intent.putExtra("param_photo_max_size", (20 * 1024 * 1024).toLong())
            fragment.startActivityForResult(intent, 1001)
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
    }


    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // Remove the underline
        ds.setUnderlineText(false)
    }
}
