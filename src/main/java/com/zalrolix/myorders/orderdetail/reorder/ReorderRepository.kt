/*
 * Empty class with no members, constructor parameters or behavior.
 */
package com.zalrolix.myorders.orderdetail.reorder

class ReorderRepository
