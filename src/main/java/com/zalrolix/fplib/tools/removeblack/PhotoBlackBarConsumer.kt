/*
 * An RxJava consumer of photos whose accept leaves every photo it receives untouched.
 */
package com.zalrolix.fplib.tools.removeblack

import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import io.reactivex.rxjava3.functions.Consumer

internal class PhotoBlackBarConsumer<T> : Consumer<Photo> {
    override fun accept(photo: Photo) {
        // 不做任何处理
    }

}
