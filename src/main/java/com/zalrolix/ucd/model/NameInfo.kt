package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

// 定义数据模型
@Parcelize
data class NameInfo(
    @SerializedName("artposter_name")
    val artPosterName: String?,
    @SerializedName("artcanvas_name")
    val artCanvasName: String?
) : Parcelable {
}
