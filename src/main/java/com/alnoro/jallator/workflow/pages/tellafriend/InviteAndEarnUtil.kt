/*
 * Holds the shared flag that keeps the invite-success dialog from opening twice.
 */
package com.alnoro.jallator.workflow.pages.tellafriend

object InviteAndEarnUtil {

    var dialogShown = false
}
