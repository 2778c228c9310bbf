/*
 * Declares an empty interface, so implementers need to supply no members.
 */
package com.zalrolix.myorders.orderdetail.reprint

interface ReprintCallback {

}
