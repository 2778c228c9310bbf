/*
 * Producer that returns the given fragment, typed as Any, for ViewModelOwnerLambda2.
 */
package com.zalrolix.ucd.fragment

class ViewModelOwnerLambda1(private val fragment: UcdPdpFragment): Function0<Any> {
    override fun invoke(): Any {
        return fragment
    }
}
