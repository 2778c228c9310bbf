/*
 * Acts as a two-argument function whose behaviour depends on type. Type 0, set by the click
 * constructor, lays out a centred Column holding a next-step button enabled by enable, and returns
 * Unit. Type 1 passes the view, enable and the two lists to
 * BaseSelectPhotoView.handleSelectedPhotos. Any other type does one step of combining coroutine
 * contexts, with p1 as the context built so far and p2 as the element to add.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zalrolix.fpa.composeview.CommonButton
import com.zalrolix.fpie.R
import com.zalrolix.fplib.workflow.selectphoto.v2.BaseSelectPhotoView
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CopyableThreadContextElement

/**
 * 이 클래스를 람다 함수같이 사용하면 됩니다.
 * `type` 0: 하단 버튼, 1: 사진 선택 결과 처리, 그 외: 코루틴 컨텍스트 병합
 * */
class FragmentLambda(
    private val target: Any?,
    private val enable: Boolean,
    private val type: Int
) : Function2<Any?, Any?, Any?> {
    constructor(enable: Boolean, click: Function0<Unit>) : this(click, enable, 0)

    override fun invoke(
        p1: Any?, p2: Any?
    ): Any? {
        return when (type) {
            0 -> {
                val click = target as Function0<*>
                Column(
                    modifier = Modifier.padding(0.dp, 10.dp, 0.dp, 15.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    val text = stringResource(R.string.navigate_next)
                    // remember keyed on click keeps one CallbackLambda across recompositions and
                    // builds a new one only when click changes.
                    val onClick = remember(click) { CallbackLambda(click, 6) }
                    CommonButton(
                        text, enable = enable, onClick = onClick
                    )
                }
                Unit
            }
            1 -> BaseSelectPhotoView.handleSelectedPhotos(
                target as BaseSelectPhotoView, enable, p1 as List<*>, p2 as List<*>
            )
            else -> {
                @Suppress("UNCHECKED_CAST")
                val ref = target as Ref.ObjectRef<CoroutineContext>
                val context = p1 as CoroutineContext
                val element = p2 as CoroutineContext.Element
                // Plain elements are added unchanged. Copyable ones are copied for a child only
                // when enable is set, unless ref already holds an element with the same key.
                if (element !is CopyableThreadContextElement<*>) {
                    context + element
                } else if (ref.element[element.key] == null) {
                    context + (if (enable) element.copyForChild() else element)
                } else {
                    val overwriting = ref.element[element.key]!!
                    // Removing the key from ref means each overriding element is merged once, and
                    // whatever is left in ref was not consumed by these steps.
                    ref.element = ref.element.minusKey(element.key)
                    @Suppress("UNCHECKED_CAST")
                    context + (element as CopyableThreadContextElement<Any?>).mergeForChild(overwriting)
                }
            }
        }
    }
}
