/*
 * Adapts one stored callback b to a one-argument function, with a choosing how the argument is
 * cast, what is built from it and what is returned. Kinds 0 to 3 forward the argument to b or
 * record b, and any other kind checks a throwable copy that b produces.
 */
package androidx.compose.animation.core

import androidx.compose.ui.platform.InspectorInfo

import com.zalrolix.gallerylib.bestphoto.BestPhotoLoadingStage
import com.zalrolix.gallerylib.bestphoto.BestPhotoProgress
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDTemplateResponse

class CallbackAdapterLambda(
    @JvmField val a: Int,
    @JvmField val b: ((Any?) -> Any?)?
) : (Any?) -> Any? {

    override fun invoke(param: Any?): Any? {
        return when (a) {
            0 -> {
                // 转发 Long 参数
                val frame = param as Long
                // b must be non-null here or this throws NullPointerException; b's result is
                // returned unchanged.
                b!!.invoke(frame)
            }
            1 -> {
                // offset 的 InspectorInfo
                val inspectorInfo = param as InspectorInfo
                inspectorInfo.name = "offset"
                // b itself is recorded as the offset property and is not called.
                inspectorInfo.properties["offset"] = b
                Unit
            }
            2 -> {
                // 图片处理进度回调: (Int) -> Unit
                val progress = param as Int
                // A null b makes this kind a no-op that still returns Unit.
                if (b != null) {
                    val stage = BestPhotoLoadingStage.DETECTING_SIMILARITY
                    b.invoke(BestPhotoProgress(stage, progress, null))
                }
                Unit
            }
            3 -> {
                // UCD 模板加载结果: (UCDTemplateResponse) -> Unit
                val response = param as UCDTemplateResponse
                // When response.data is null both parts are null, and b is still called with them.
                val template = response.data?.ucdTemplate
                val configurations = response.data?.ucdConfigurations
                b!!.invoke(
                    UCDFullData(template, configurations)
                )
                Unit
            }
            else -> {
                // 异常复制回调: (Throwable) -> Throwable，消息不一致或出错时返回 null
                val throwable = param as Throwable
                // Failures inside b or in the cast of its result give null, but a param that is
                // not a Throwable throws before this point. Example: an original with message
                // "disk" accepts a copy whose message is "disk" or equals the original's
                // toString().
                val result = runCatching {
                    val newThrowable = b!!.invoke(throwable) as Throwable
                    if (throwable.message == newThrowable.message || newThrowable.message == throwable.toString()) {
                        newThrowable
                    } else {
                        null
                    }
                }
                if (result.isSuccess) result.getOrNull() else null
            }
        }
    }
}
