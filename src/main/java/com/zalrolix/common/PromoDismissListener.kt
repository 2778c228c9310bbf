/*
 * Declares an empty listener interface; implementers take on no methods.
 */
package com.zalrolix.common

interface PromoDismissListener {

}
