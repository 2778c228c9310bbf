/*
 * Produces one of five values for a FeatureCombinationQueryImpl, with the branch fixed by caseId
 * when the object is built. Each call to invoke recomputes its value, because nothing is cached
 * here. Cases 0 to 3 read fields of the query object, so those fields must be set before invoke
 * runs. The last case inspects the app's own package metadata instead.
 */
package androidx.camera.camera2.impl

import android.content.pm.PackageManager

import androidx.camera.camera2.internal.CameraUnavailableExceptionHelper
import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat
import androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat
import androidx.camera.camera2.internal.compat.params.DynamicRangesCompat
import androidx.camera.featurecombinationquery.CameraDeviceSetupCompatFactory

// Lazy value suppliers for FeatureCombinationQueryImpl, selected by caseId
class a_2(
    private val query: FeatureCombinationQueryImpl,
    private val caseId: Int
) : () -> Any? {
    override operator fun invoke(): Any? {
        return when (caseId) {
            0 -> CameraDeviceSetupCompatFactory(query.b).a(query.c_3)
            1 -> FeatureCombinationQueryImpl.b(query)
            2 -> {
                // A CameraAccessExceptionCompat from the lookup is rethrown as the exception built
                // by CameraUnavailableExceptionHelper; the !! throws NullPointerException if the
                // helper returns null.
                val result = try {
                    query.d.a(query.c_3)
                } catch (e: CameraAccessExceptionCompat) {
                    throw CameraUnavailableExceptionHelper.createFrom(e)!!
                }
                // A null lookup result becomes a NullPointerException here rather than being
                // returned.
                result!!
            }
            // The cast throws ClassCastException if query.g holds anything other than a
            // CameraCharacteristicsCompat.
            3 -> DynamicRangesCompat.fromCameraCharacteristics(query.g.value as CameraCharacteristicsCompat).c()
            else -> {
                // True when no service declares the Play Services implementation provider
                try {
                    val packageManager = query.b.packageManager
                    val packageInfo = packageManager.getPackageInfo(
                        query.b.packageName, PackageManager.GET_SERVICES or PackageManager.GET_META_DATA
                    )
                    // A null services array gives null, and an empty one makes any return false;
                    // both fail the != true test, so an app that declares no services yields true.
                    packageInfo.services?.any { service ->
                        service.metaData?.getString("androidx.camera.featurecombinationquery.PLAY_SERVICES_IMPL_PROVIDER_KEY") != null
                    } != true
                } catch (exception: PackageManager.NameNotFoundException) {
                    // If the package cannot be found, the result is false, which is the opposite
                    // of the no-services case.
                    false
                }
            }
        }
    }
}
