/*
 * Declares a single callback for moving on to the next step.
 */
package com.alnoro.jallator.workflow.pages.account

interface INavigateNext {
    fun navigateNext()
}
