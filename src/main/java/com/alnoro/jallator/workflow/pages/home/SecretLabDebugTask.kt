package com.alnoro.jallator.workflow.pages.home

import com.alnoro.jallator.tools.SecretLabHelper

/**
 * Runs the secret lab check on the given value.
 */
class SecretLabDebugTask(private val helper: SecretLabHelper, private val value: String?) : Runnable {
    /**
     * Every run checks the same value, fixed at construction.
     */
    override fun run() {
        helper.checkDebugPassword(value)
    }
}
