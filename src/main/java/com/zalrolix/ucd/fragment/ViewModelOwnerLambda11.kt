/*
 * Producer that returns the given fragment as a Fragment, for ViewModelOwnerLambda12.
 */
package com.zalrolix.ucd.fragment

import androidx.fragment.app.Fragment

class ViewModelOwnerLambda11(private val fragment: UcdPdpFragment) : Function0<Fragment> {
    override fun invoke(): Fragment {
        return fragment
    }
}
