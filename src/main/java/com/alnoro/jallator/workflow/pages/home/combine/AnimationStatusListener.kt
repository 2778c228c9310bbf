/*
 * Declares an empty interface, so implementing it adds no methods.
 */
package com.alnoro.jallator.workflow.pages.home.combine

interface  AnimationStatusListener {
    }
