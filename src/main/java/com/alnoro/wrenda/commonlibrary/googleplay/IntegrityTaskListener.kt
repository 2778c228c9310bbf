/*
 * Adapts a Play Services task's success and failure callbacks to one target object. On success the
 * result is cast to a token provider and given to a TokenProviderListener; on failure the
 * exception goes to an IntegrityPrepareCallback.
 */
package com.alnoro.wrenda.commonlibrary.googleplay

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.integrity.StandardIntegrityManager

// target 在成功回调时为 TokenProviderListener，在失败回调时为 IntegrityPrepareCallback
class IntegrityTaskListener<TResult>(private val target: Any) :
    OnSuccessListener<TResult>, OnFailureListener {


    override fun onSuccess(result: TResult?) {
        (target as TokenProviderListener).invoke(result as StandardIntegrityManager.StandardIntegrityTokenProvider)
    }
    override fun onFailure(exception: Exception) {
        (target as GoogleIntegrityUtil.IntegrityPrepareCallback).onError(exception)
    }
}
