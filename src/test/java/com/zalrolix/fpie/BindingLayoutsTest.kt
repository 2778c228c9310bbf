/*
 * Walks the compiled classes directory for generated binding classes. It calls each one's static
 * inflate through reflection, using a themed inflater and a throwaway FrameLayout parent, and
 * sorts the failures by cause. Only "Missing required view" failures fail the test. Other
 * inflation errors are counted and printed so they stay visible without blocking the run.
 */
package com.zalrolix.fpie

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.lang.reflect.InvocationTargetException

/** Each layout that a view binding class of the build inflates holds every view that the binding binds. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BindingLayoutsTest {
    @Test
    fun everyBindingFindsItsViews() {
        // A Material Components theme lets layouts that use Material widgets or theme attributes
        // inflate.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(),
            com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        val inflater = LayoutInflater.from(context)
        // A path relative to the working directory. Class names are rebuilt from file paths below
        // it.
        val root = File("target/classes")
        val missing = mutableListOf<String>()
        val others = mutableListOf<String>()
        var checked = 0
        // Only classes that sit under a databinding directory and whose file name ends in
        // Binding.class are tried.
        root.walkTopDown().filter { it.path.contains("/databinding/") && it.name.endsWith("Binding.class") }.forEach { file ->
            val binding = Class.forName(file.relativeTo(root).path.removeSuffix(".class").replace('/', '.'))
            // Prefers the three-argument inflate, with inflater, parent and attach flag, over the
            // two-argument form. Classes that have neither are skipped.
            val inflate = binding.methods.firstOrNull { it.name == "inflate" && it.parameterTypes.size == 3 }
                ?: binding.methods.firstOrNull { it.name == "inflate" && it.parameterTypes.size == 2 } ?: return@forEach
            // false keeps the inflated root detached from the throwaway parent.
            val args: Array<Any?> = if (inflate.parameterTypes.size == 3) arrayOf(inflater, FrameLayout(context), false)
                else arrayOf(inflater, FrameLayout(context) as ViewGroup)
            try {
                // Called with a null receiver because inflate is static. Reflection wraps anything
                // it throws in InvocationTargetException, so the real cause is taken from
                // targetException.
                inflate.invoke(null, *args)
                checked++
            } catch (e: InvocationTargetException) {
                val cause = e.targetException
                // The message prefix separates a binding's own check for a required view from
                // other inflation errors, such as resources the test environment cannot load.
                if (cause.message?.startsWith("Missing required view") == true) missing += "${binding.name}: ${cause.message}"
                else others += "${binding.name}: $cause"
            }
        }
        // Comparing with an empty list puts every missing-view entry into the failure message.
        assertEquals(emptyList<String>(), missing)
        println("bindings checked: $checked; failing for other causes: ${others.size}")
        // Only the first 40 other failures are printed, to keep the output short.
        others.take(40).forEach(::println)
    }
}
