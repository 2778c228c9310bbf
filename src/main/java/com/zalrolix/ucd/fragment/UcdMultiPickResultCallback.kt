/*
 * Passes a multi-select picker's list of URIs from the calendar design fragment to the photo
 * handler in case 0 and to the file handler in any other case.
 */
package com.zalrolix.ucd.fragment

import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class UcdMultiPickResultCallback(val fragment: UCDCalendarDesignFragment, val case: Int):  ActivityResultCallback<Any?> {

    override fun onActivityResult(result: Any?)
    {
        when(case) {
            0 -> {
                (result as List<Uri>)?.let {
                    // Empty lists are ignored, as is a result that arrives when the fragment has
                    // no context. The handler runs in the fragment's lifecycleScope, so it is
                    // cancelled when that lifecycle is destroyed.
                    if (it.isNotEmpty())
                    {
                        fragment.context?.let { ctx ->
                            fragment.lifecycleScope.launch {
                                multiplePhotoPickerLauncher(it, fragment, ctx)
                            }
                        }
                    }
                }
            }
            else -> {
                (result as List<Uri>)?.let {
                    if (it.isNotEmpty()) {
                        fragment.context?.let { ctx ->
                            fragment.lifecycleScope.launch {
                                multipleFilePickerLauncher(it, fragment, ctx)
                            }
                        }
                    }
                }
            }
        }
    }

}
