package androidx.camera.core.internal.compat.quirk

import android.annotation.SuppressLint
import android.os.Build
import androidx.camera.core.Preview
import androidx.camera.core.UseCase
import androidx.camera.core.impl.Quirk
import androidx.camera.core.impl.UseCaseConfig
import androidx.camera.core.impl.UseCaseConfigFactory

/**
 * Forces stream sharing between Preview and VideoCapture on the affected motorola device.
 */
@SuppressLint("CameraXQuirksClassDetector")
public object PreviewGreenTintQuirk : Quirk {

    /**
     * True only when the brand is "motorola" and the model is "moto e20", both compared ignoring
     * case.
     */
    @JvmStatic
    public fun load(): Boolean {
        return "motorola".equals(Build.BRAND, ignoreCase = true) &&
            "moto e20".equals(Build.MODEL, ignoreCase = true)
    }

    @JvmStatic
    public fun shouldForceEnableStreamSharing(
        cameraId: String,
        appUseCases: Collection<UseCase>
    ): Boolean {
        // Applies only on that same device, only for camera id "0", and only when exactly two use
        // cases are bound. Any other id or count returns false.
        return if (
            "motorola".equals(Build.BRAND, ignoreCase = true) &&
            "moto e20".equals(Build.MODEL, ignoreCase = true) &&
            appUseCases.size == 2 &&
            cameraId == "0"
        ) {
            val hasPreviewUseCase = appUseCases.any { useCase -> useCase is Preview }
            // A use case counts as video only when the E option is present and getCaptureType() reports
            // VIDEO_CAPTURE. getCaptureType() is never read when the option is absent.
            val hasVideoCaptureUseCase =
                appUseCases.any { useCase ->
                    useCase.currentConfig.containsOption(UseCaseConfig.OPTION_CAPTURE_TYPE) &&
                        useCase.currentConfig.captureType == UseCaseConfigFactory.CaptureType.VIDEO_CAPTURE
                }
            return hasPreviewUseCase && hasVideoCaptureUseCase
        } else false
    }
}
