/*
 * Function object whose every invocation throws NullPointerException instead of returning.
 */
package com.zalrolix.fpa.pages.activity

class SelectPhotoHolderStoreLambda : () -> Any {
    override fun invoke() = throw NullPointerException()
}
