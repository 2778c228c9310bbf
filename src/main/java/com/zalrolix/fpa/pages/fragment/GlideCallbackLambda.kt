/*
 * Works as a Glide helper chosen by kind. Kind 0 takes a Drawable RequestBuilder and returns it
 * with a GlideRequestListener attached, whose lambda runs a kind-1 instance. That instance, like
 * every other kind, just runs callback and returns Unit.
 */
package com.zalrolix.fpa.pages.fragment

import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder
import com.zalrolix.helper.GlideRequestListener

public class GlideCallbackLambda(val callback: Function0<Unit>, val kind: Int) : Function1<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val builder = p1 as RequestBuilder<Drawable>
                val listener = builder.listener(GlideRequestListener { GlideCallbackLambda(callback, 1)(it) })
                return listener
            }
            1 -> {
                callback.invoke()
                return Unit
            }
            2 -> {
                callback.invoke()
                return Unit
            }
            else -> {
                callback.invoke()
                return Unit
            }
        }
    }
}
