@file:JvmName("DrawableUtilsKt")

package com.zalrolix.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable

import androidx.annotation.AttrRes

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R

import java.io.File
import java.io.FileOutputStream

/**
 *
 * create StateListDrawable
 *
 * @param normalColor color of the not selected drawable
 * @param checkedColor color of the selected drawable
 * @param roundCorner tne corner radius. Can be used to round the corners of the rectangle.
 * @param activeState The state you want to change
 */
@JvmOverloads
fun createRoundSolidWithState(
    normalColor: Int = R.color.btn_gray.resourceToColor(),
    checkedColor: Int = R.color.colorPrimary.resourceToColor(),
    roundCorner: Int = DeviceUtil.dp2px(5f),
    @AttrRes activeState: Int = android.R.attr.state_selected
): StateListDrawable {
    // "-activeState" matches only when the state is absent. The two entries never overlap, so
    // their order does not matter.
    return StateListDrawable().apply {
        var normalDrawable = createRoundSolid(normalColor, roundCorner)
        var checkedDrawable = createRoundSolid(checkedColor, roundCorner)
        addState(intArrayOf(-activeState), normalDrawable)
        addState(intArrayOf(activeState), checkedDrawable)
    }
}


/**
 *
 * @param color fill color
 * @param round tne corner radius. Can be used to round the corners of the rectangle.
 */
fun createRoundSolid(
    color: Int,
    round: Int
): GradientDrawable {
    return GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setColor(color)
        cornerRadius = round.toFloat()
    }
}

/**
 *  The receiver is the border color.
 *  @param strokeWidth border width
 *  @param round cornerRadius value
 */
fun Int.createRoundStroke(
    strokeWidth: Int = DeviceUtil.dp2px(1.5f),
    round: Int = DeviceUtil.dp2px(5f)
): GradientDrawable {
    val color = this
    return GradientDrawable().apply {
        setStroke(strokeWidth, color)
        shape = GradientDrawable.RECTANGLE
        cornerRadius = round.toFloat()
    }
}

/**
 * By default the checked border is 2dp against 1.5dp when normal, so selection shows as a thicker
 * border.
 */
@JvmOverloads
fun createRoundStrokeWithState(
    normalColor: Int = R.color.btn_gray.resourceToColor(),
    checkedColor: Int = R.color.colorPrimary.resourceToColor(),
    stokeWidth: Int = DeviceUtil.dp2px(1.5f),
    checkedStrokeWidth: Int = DeviceUtil.dp2px(2f),
    roundCorner: Int = DeviceUtil.dp2px(5f),
    @AttrRes activeState: Int = android.R.attr.state_selected,
) : StateListDrawable {
    return StateListDrawable().apply {
        val normalDrawable = normalColor.createRoundStroke(stokeWidth, roundCorner)
        val checkedDrawable = checkedColor.createRoundStroke(checkedStrokeWidth, roundCorner)
        addState(intArrayOf(-activeState), normalDrawable)
        addState(intArrayOf(activeState), checkedDrawable)
    }
}


/**
 * An existing file with this name is returned untouched, so a different drawable under the same
 * fileName still returns the old image.
 */
fun drawableToFile(mContext: Context, drawableId: Int, fileName: String = "sample.png"): File {
    // If decoding or writing fails, the exception is logged, the partial file is deleted and the
    // missing file is returned. Later calls then try again.
    val bitmap = BitmapFactory.decodeResource(mContext.resources, drawableId)
    val path = mContext.filesDir.absolutePath.toString()
    //create folder
    val folderFile = File(path)
    if (!folderFile.exists()) {
        folderFile.mkdirs()
    }
    val filePath = "$path/$fileName"
    val file = File(filePath)
    // the target file is exists, return the file
    if (file.exists()) return file

    try {
        file.createNewFile()
        FileOutputStream(file).use { fos ->
            // PNG is lossless, so Bitmap.compress ignores the quality value of 20.
            check(bitmap.compress(Bitmap.CompressFormat.PNG, 20, fos))
            fos.flush()
        }
    } catch (e: Exception) {
        LoggerUtil.logException("exception:", e)
        file.delete()
    }
    return file
}


/**
 * @param color fill color
 * @param radius corner radius
 * @param border border color
 * @param strokeWidth border width
 */
fun getDrawable(color: Int, border: Int, radius: Float, strokeWidth: Int): Drawable {
    val drawable = GradientDrawable()
    drawable.setColor(color)
    drawable.setGradientType(GradientDrawable.RECTANGLE)
    drawable.cornerRadius = radius
    drawable.setStroke(strokeWidth, border)
    return drawable
}

/**
 * create a selector drawable which switches between the pressed, normal and disabled drawables
 *
 * example:
 *
 * backgroundDrawable = getSelectorDrawable(getDrawable(), null, getDrawable())
 */
fun getSelectorDrawable(normalDrawable: Drawable, pressDrawable: Drawable?, disable: Drawable?): StateListDrawable {
    // StateListDrawable uses the first entry whose states all match, so the order of addState
    // calls decides the result.
    val drawable = StateListDrawable()
    if (pressDrawable != null) {
        // Pressed is added before plain enabled, otherwise the enabled entry would match first and
        // hide it.
        drawable.addState(intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed), pressDrawable)
    }
    drawable.addState(intArrayOf(android.R.attr.state_enabled), normalDrawable)
    if (disable != null) {
        // An empty state set matches any state, so it must come last. It then acts as the fallback
        // for views that are not enabled. Without it, a disabled view matches no entry.
        drawable.addState(intArrayOf(), disable)
    }
    return drawable
}
