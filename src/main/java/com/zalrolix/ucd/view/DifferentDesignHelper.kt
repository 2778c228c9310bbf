/*
 * Holds a view model and callback; Callback declares no members.
 */
package com.zalrolix.ucd.view

import com.zalrolix.ucd.fragment.PCDifferentDesignViewModel

class DifferentDesignHelper(val differentDesignViewModel: PCDifferentDesignViewModel, val callback: Callback) {

    interface Callback

}
