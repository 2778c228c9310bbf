/*
 * Creates a fragment's view binding once and returns its root as the fragment view. A subclass may
 * supply the binding through getViewBinding; when that returns null, the binding class is found by
 * reflection from the generic type arguments along the fragment's superclass chain.
 */
package com.zalrolix.gallerylib.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.CoroutineScope
import java.lang.reflect.ParameterizedType

/**
 * 使用ViewBinding的Fragment基类
 */
abstract class BaseBindingFragment<VB : ViewBinding> : BaseFragment(), CoroutineScope {

    private var _binding: VB? = null

    val viewBinding: VB?
        get() = _binding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding is kept after the first inflation, so later onCreateView calls return the
        // same root instead of inflating again.
        if (_binding == null) {
            _binding = getViewBinding(inflater, container) ?: kotlin.run {
                // Inflate the binding through the static inflate() of the generic binding class
                var actualGenerics: ViewBinding? = null
                var clazz: Class<*> = javaClass
                // Walks from the runtime class up to this base class; for each parameterized
                // superclass it tries every type argument's static inflate(LayoutInflater,
                // ViewGroup, boolean), and any failure, such as a type argument that is not a
                // class or has no such method, yields null and moves on. If nothing matches, the
                // binding and the returned view are null.
                while (clazz != BaseBindingFragment::class.java) {
                    val superCls = clazz.genericSuperclass
                    if (superCls is ParameterizedType) {
                        for (type in superCls.actualTypeArguments) {
                            actualGenerics = try {
                                (type as Class<*>).getMethod(
                                    "inflate",
                                    LayoutInflater::class.java,
                                    ViewGroup::class.java,
                                    Boolean::class.java
                                ).invoke(
                                    null,
                                    inflater,
                                    container,
                                    false
                                ) as ViewBinding
                            } catch (e: Exception) {
                                null
                            }
                            if (actualGenerics != null) {
                                break
                            }
                        }
                    }
                    if (actualGenerics != null) {
                        break
                    } else {
                        clazz = clazz.superclass as Class<*>
                    }
                }
                actualGenerics
            } as VB?
        }
        return _binding?.root
    }

    abstract fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): VB?
}
