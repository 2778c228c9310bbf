/*
 * Passes the caller-built sign-in Intent through unchanged and reads the "code" string extra from
 * the result, giving null unless the result is RESULT_OK with data.
 */
package com.zalrolix.gallerylib.instagram.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

class InstagramSignInResultContract : ActivityResultContract<Intent, String?>() {
    override fun createIntent(context: Context, input: Intent): Intent {
        return input
    }

    override fun parseResult(resultCode: Int, intent: Intent?): String? {
        return if (resultCode == Activity.RESULT_OK && intent != null) intent.getStringExtra("code") else null
    }
}
