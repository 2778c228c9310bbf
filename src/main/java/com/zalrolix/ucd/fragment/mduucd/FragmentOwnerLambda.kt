/*
 * Producer that returns the fragment it was constructed with, every time.
 */
package com.zalrolix.ucd.fragment.mduucd

class FragmentOwnerLambda(val fragment: MDDesignerFragment) : () -> MDDesignerFragment {
    override fun invoke(): MDDesignerFragment {
        return fragment
    }
}
