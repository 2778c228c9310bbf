/*
 * Producer whose invoke throws NullPointerException on every call.
 */
package com.zalrolix.ucd.fragment

class ViewModelOwnerLambda5 : Function0<Any> {
    override fun invoke(): Any {
        throw NullPointerException()
    }
}
