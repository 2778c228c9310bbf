/*
 * Extensions that turn a resource id into a colour from the given context, defaulting to the
 * application, or into a string through FPLocalize.
 */
@file:JvmName("ResourceUtilsKt")

package com.zalrolix.utils

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.fplib.FPLocalize

fun @receiver:ColorRes Int.resourceToColor(context: Context = AppInfo.getApplication()) = context.resources.getColor(this)

fun @receiver:StringRes Int.resourceToString(): String? = FPLocalize.getString(this)
