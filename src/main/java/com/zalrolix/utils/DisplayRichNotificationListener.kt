/*
 * Turns a finished image load into a posted notification: when loading completes, the listener
 * puts the bitmap and any non-empty title and text into a custom layout, wraps it in a decorated
 * custom-view style and posts it. Everything except the bitmap is fixed at construction. The
 * notification id is a constant, so each post replaces the previous notification with that id.
 */
package com.zalrolix.utils

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.alnoro.jallator.GCMIntentService
import com.zalrolix.fpie.R
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener

class DisplayRichNotificationListener(
    private val service: GCMIntentService,
    private val title: String?,
    private val text: String?,
    private val channelId: String?,
    private val subText: String?,
    private val contentIntent: PendingIntent?
) : FPSimpleImageLoadingListener() {

    @SuppressLint("RestrictedApi")
    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        val contentView = RemoteViews(service.packageName, R.layout.custom_notification)
        contentView.setImageViewBitmap(R.id.image, loadedImage)

        // Title and text views are switched to visible only when there is something to show;
        // otherwise they keep the visibility the layout gives them.
        if (!TextUtils.isEmpty(title)) {
            contentView.setViewVisibility(R.id.title, View.VISIBLE)
            contentView.setTextViewText(R.id.title, title)
        }
        if (!TextUtils.isEmpty(text)) {
            contentView.setViewVisibility(R.id.text, View.VISIBLE)
            contentView.setTextViewText(R.id.text, text)
        }
        // channelId must be non-null by the time loading completes, since the !! throws otherwise;
        // the ticker reuses the body text.
        val builder =
            NotificationCompat.Builder(service, channelId!!)
                .setSmallIcon(R.drawable.fp_status_bar_logo_white)
                .setTicker(text)
                .setWhen(System.currentTimeMillis())
        if (!TextUtils.isEmpty(subText)) {
            builder.setSubText(subText)
        }
        val notification =
            builder
                .setContentTitle(title)
                .setStyle(NotificationCompat.DecoratedCustomViewStyle())
                .setCustomContentView(contentView)
                .setContentIntent(contentIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true)
                .build()
        (service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(999, notification)
    }
}
