/*
 * Returns one of many default values, chosen by the switchingField integer given to the
 * constructor. Some cases return a fixed result, such as Unit, null, true or a label naming a
 * mouse or touch gesture step. Others always throw, and some build a new object on every call.
 * Those objects include a started SnapshotStateObserver, an autofill highlight brush, text styles
 * using the theme text colour, and window area or window layout backends detected at runtime.
 */
package unnamed

import android.os.Build
import android.util.Log
import androidx.compose.foundation.text.autofillHighlightColor
import androidx.compose.runtime.retain.ForgetfulRetainedValuesStore
import androidx.compose.runtime.snapshots.SnapshotStateObserver
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.compose.LocalLifecycleOwnerKt
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.window.area.EmptyWindowAreaControllerImpl
import androidx.window.area.SafeWindowAreaComponentProvider
import androidx.window.area.WindowAreaController
import androidx.window.area.WindowAreaControllerImpl
import androidx.window.core.BuildConfig
import androidx.window.core.ConsumerAdapter
import androidx.window.core.ExtensionsUtil
import androidx.window.core.VerificationMode
import androidx.window.extensions.area.WindowAreaComponent
import androidx.window.layout.SafeWindowLayoutComponentProvider
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.adapter.extensions.ExtensionWindowBackend
import com.zalrolix.fpa.common.theme.FPAThemeConst

class LocalDefaultFactory : Function0<Any?> {
    val switchingField: Int
    constructor(switchingField: Int) {
        this.switchingField = switchingField
    }

    /**
     * source is accepted but not stored, so only switchingField affects the result.
     */
    constructor(source: Any?, switchingField: Int) {
        this.switchingField = switchingField
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (this.switchingField) {
            0 -> {
                return Unit
            }
            1 -> {
                // Case 1 always throws IllegalStateException with this message. Cases 9, 15 and 16
                // always throw NullPointerException.
                error("ExtraOptionsViewModel not provided")
            }
            2 -> {
                // The observer is started before it is returned, so it is already registered when
                // the caller gets it, and the caller is responsible for stopping it.
                val observer = SnapshotStateObserver(LambdaSwitch(7) as (() -> Unit) -> Unit)
                observer.start()
                return observer
            }
            3 -> {
                return null
            }
            4 -> {
                return SolidColor(autofillHighlightColor())
            }
            5 -> {
                return null
            }
            6 -> {
                return IntOffset.c
            }
            7 -> {
                return IntOffset.c
            }
            8 -> {
                return null
            }
            9 -> {
                throw NullPointerException()
            }
            10 -> {
                // Cases 10 to 14 return fixed labels naming mouse and touch gesture callbacks.
                return "Mouse.onExtendDrag"
            }
            11 -> {
                return "Mouse.onExtend"
            }
            12 -> {
                return "Mouse.onDragDone"
            }
            13 -> {
                return "Mouse.onStart"
            }
            14 -> {
                return "Touch.onDragStop"
            }
            15 -> {
                throw NullPointerException()
            }
            16 -> {
                throw NullPointerException()
            }
            17 -> {
                return ForgetfulRetainedValuesStore
            }
            18 -> {
                return null
            }
            19 -> {
                return null
            }
            20 -> {
                return ViewModelLazy.a()
            }
            21 -> {
                return LocalLifecycleOwnerKt.a()
            }
            22 -> {
                return LocalViewModelStoreOwner.a()
            }
            23 -> {
                return Unit
            }
            24 -> {
                return Unit
            }
            25 -> {
                return true
            }
            26 -> {
                // The lookup is wrapped so that any Throwable, including missing extension
                // classes, gives null instead of propagating.
                val extensions: WindowAreaComponent? = {
                    try {
                        val loader = WindowAreaController.Companion::class.java.classLoader
                        if (loader != null) {
                            SafeWindowAreaComponentProvider(loader).windowAreaComponent
                        } else {
                            null
                        }
                    } catch (t: Throwable) {
                        // The failure is logged only in LOG verification mode; otherwise it is
                        // silent.
                        if (BuildConfig.verificationMode == VerificationMode.LOG) {
                            Log.d(WindowAreaController.TAG, "Failed to load WindowExtensions")
                        }
                        null
                    }
                }()
                // A real controller needs an SDK level above 29, a loaded component and a vendor
                // API level of at least 3. For example, SDK 30 with vendor level 2 gets the empty
                // implementation.
                return if (
                    Build.VERSION.SDK_INT > 29 &&
                    extensions != null &&
                    ExtensionsUtil.safeVendorApiLevel >= 3
                    ) {
                    WindowAreaControllerImpl(windowAreaComponent = extensions)
                } else {
                    EmptyWindowAreaControllerImpl()
                }
            }
            27 -> {
                // The backend stays null when there is no class loader, no layout component, or
                // any exception, so callers must handle a null result.
                var backend: Any? = null
                try {
                    val loader = WindowInfoTracker::class.java.classLoader
                    val safeExtensionsProvider =
                        loader?.let { SafeWindowLayoutComponentProvider(it, ConsumerAdapter(it)) }
                    val windowExtensions = safeExtensionsProvider?.windowLayoutComponent
                    if (windowExtensions != null) {
                        backend = ExtensionWindowBackend.newInstance(
                            windowExtensions,
                            ConsumerAdapter(loader!!)
                        )
                    }
                } catch (t: Throwable) {
                    // Window extensions are not available on this device
                }
                return backend
            }
            28 -> {
                // Case 28 gives a 14sp style with a 16sp line height, both in the theme text
                // colour.
                return TextStyle(
                    color = FPAThemeConst.colors.textColor,
                    fontSize = 14.sp,
                    lineHeight = 16.sp
                )
            }
            else -> {
                // Every value not matched above, including negative ones, falls through to this
                // larger 15sp style with a 19sp line height.
                return TextStyle(
                    color = FPAThemeConst.colors.textColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.d,
                    lineHeight = 19.sp
                )
            }

        }
    }

}
