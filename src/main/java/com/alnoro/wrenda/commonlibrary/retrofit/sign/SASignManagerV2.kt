/*
 * Appends post parameters to a caller's builder as key-value pairs in ascending key order, without
 * the key checks that APISignV2 applies.
 */
package com.alnoro.wrenda.commonlibrary.retrofit.sign

//sa sign v2
object SASignManagerV2 {

    private val signedPaths = listOf(
        "billing/cart/process",
    )
    fun appendSortedParams(sb: StringBuilder, postParams: HashMap<String,String>){
        postParams.toSortedMap().forEach { (k, v) ->
            sb.append(k).append(v)
        }
    }
}
