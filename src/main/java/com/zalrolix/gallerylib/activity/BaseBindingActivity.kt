/*
 * Builds the activity's view binding, first from the subclass's inflateBinding and, if that
 * returns null, by calling the static inflate of the binding type argument through reflection. It
 * then sets the binding's root as content and enables edge-to-edge with a status bar tinted by the
 * theme's primary colour. Window insets are applied to the content root, with the toolbar supplied
 * by getToolbarView. onCreate, onStart and onResume are each wrapped in trace begin and stop
 * calls.
 */
package com.zalrolix.gallerylib.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.core.graphics.ColorUtils
import androidx.viewbinding.ViewBinding
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.WindowInsetsUtils
import com.zalrolix.gallerylib.exp.colorPrimary
import java.lang.reflect.ParameterizedType

abstract class BaseBindingActivity<VB : ViewBinding> : BaseActivity() {

    /**
     * Null until onCreate assigns it, and stays null if neither inflation path yields a binding.
     */
    var binding: VB? = null

    open fun getToolbarView(): View? {
        return null
    }

    /**
     * Returning null makes onCreate fall back to reflective inflation.
     */
    abstract fun inflateBinding(inflater: LayoutInflater): VB?

    override fun onCreate(savedInstanceState: Bundle?) {
        // Started before super.onCreate so the trace covers the base setup as well.
        traceHelper.startTrace(savedInstanceState, "onCreate")
        super.onCreate(savedInstanceState)
        Localize.fixLocale(this, Localize.getCurrentLocale())
        val colorPrimary = this.colorPrimary
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(colorPrimary, colorPrimary) {
                // Dark or light bar style is judged from the primary colour itself, not from the
                // resources passed in: pure black (luminance 0.0) counts as dark, white (1.0) as
                // light.
                ColorUtils.calculateLuminance(colorPrimary) < 0.5
            }
        )

        var vb: VB? = inflateBinding(layoutInflater)
        if (vb == null) {
            // Walk up the class hierarchy and call the static inflate(LayoutInflater) of the binding type argument
            var clazz: Class<BaseBindingActivity<VB>> = javaClass
            // The walk stops at this class. Each level inspects the type arguments of its own
            // generic superclass, so a subclass of a subclass still finds the binding declared one
            // level up.
            while (clazz != BaseBindingActivity::class.java) {
                val superType = clazz.genericSuperclass
                if (superType is ParameterizedType) {
                    for (type in superType.actualTypeArguments) {
                        // A type argument that is not a Class with a static
                        // inflate(LayoutInflater), or whose call throws, yields null, and the next
                        // argument is tried.
                        val inflated: VB? = try {
                            @Suppress("UNCHECKED_CAST")
                            (type as Class<VB>).getMethod("inflate", LayoutInflater::class.java)
                                .invoke(null, layoutInflater) as VB
                        } catch (e: Exception) {
                            null
                        }
                        if (inflated != null) {
                            vb = inflated
                            break
                        }
                    }
                }
                if (vb != null) {
                    break
                }
                @Suppress("UNCHECKED_CAST")
                clazz = clazz.superclass as Class<BaseBindingActivity<VB>>
            }
        }
        binding = vb

        setContentView(vb?.root)
        // The toolbar is passed as a lambda, so the callee looks it up instead of receiving a
        // value fixed here.
        WindowInsetsUtils.setRootViewApplyWindowInsets(
            findViewById(android.R.id.content),
            { getToolbarView() }
        )
        traceHelper.stopTrace("onCreate")
    }

    override fun onStart() {
        traceHelper.beginTrace("onStart")
        super.onStart()
        traceHelper.stopTrace("onStart")
    }

    override fun onResume() {
        traceHelper.beginTrace("onResume")
        super.onResume()
        traceHelper.stopTrace("onResume")
    }
}
