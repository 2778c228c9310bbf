/*
 * Runs a PDP fragment action chosen by method. Value 0 moves to the next step. Value 1 builds a
 * UucdViewModelFactory from the fragment's product, design and pch codes, using empty strings for
 * missing ones. Any other value hides progress.
 */
package com.zalrolix.ucd.fragment.carousel

import com.zalrolix.ucd.fragment.viewmodels.UucdViewModel

class PdpClickCallback(
    private val fragment: MDPdpFragment,
    private val method: Int
) : Function0<Any> {


    override operator fun invoke(): Any {
        when (method) {

            0 -> {
                fragment.gotoNext()
                return Unit
            }

            1 -> return with(fragment) {
                (fragment).run {
                    return@with UucdViewModel.UucdViewModelFactory(
                        productId ?: "", designId ?: "", "", null, null, pchCode ?: "",
                        null, null, null, null, null, null
                    )
                }
            }

            else -> {
                fragment.hideProgress()
                return Unit
            }
        }
    }
}
