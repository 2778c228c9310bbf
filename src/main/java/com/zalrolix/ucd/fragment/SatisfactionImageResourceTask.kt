/*
 * Loads the satisfaction-guarantee drawable as a bitmap with Glide. It then shows the bitmap in
 * the fragment's satisfaction icon, resizes it through the fragment and posts a BitmapPostTask to
 * the icon view.
 */
package com.zalrolix.ucd.fragment

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.zalrolix.fpie.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SatisfactionImageResourceTask(
    private val fragment: UcdPdpFragment
) {

    suspend fun load() {
        val satisfactionBitmap: Bitmap? =
            withContext(Dispatchers.IO) {
                try {
                    val bitmap = Glide.with(fragment.requireContext())
                        .asBitmap()
                        .load(R.drawable.satisfaction_guarantee)
                        .submit()
                        .get()
                    bitmap
                } catch (e: Exception) {
                    null
                }
            }

        if (satisfactionBitmap == null) {
            return
        }

        val satisfactionImageView: ImageView =
            fragment.binding.ivSatisfactionIcon

        // Runs after withContext returns, back in the calling coroutine's context.
        satisfactionImageView.setImageBitmap(satisfactionBitmap)
        fragment.resizeSatisfaction(satisfactionBitmap)

        satisfactionImageView.post(BitmapPostTask(4, fragment, satisfactionBitmap))
    }
}
