/*
 * Runs as a coroutine body that takes a scope and a continuation and hands a face-detection result
 * to the owning continuation's fragment. If the stored face object is a WDFaceResult, the fragment
 * shows the stored photo for the stored mode with that result. Any other value, null included,
 * only hides the loading indicator, and the call returns null.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner;

import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class FaceResultInvoker implements Function2
{
    public final Photo photo;

    public final Object face;

    public final int mode;

    public final FaceResultContinuation owner;

    public FaceResultInvoker(final FaceResultContinuation owner, final Object face, final int mode, final Photo photo)
    {
        this.owner = owner;
        this.face = face;
        this.mode = mode;
        this.photo = photo;
    }

    @Override
    public final Object invoke(final Object scopeArg, final Object continuationArg)
    {
        CoroutineScope it = (CoroutineScope)scopeArg;
        Continuation continuation = (Continuation)continuationArg;

        FaceResultContinuation this_ = this.owner;
        // getClass() throws NullPointerException when owner is null, so the fragment is not
        // touched in that case.
        this_.getClass();
        Object face = this.face;
        if(face != null && face instanceof WDFaceResult)
            this_.getFragment().setPhotoForView(this.mode, this.photo, (WDFaceResult)face, null, true);
        else
            this_.getFragment().hideLoading();

        return null;
    }
}
