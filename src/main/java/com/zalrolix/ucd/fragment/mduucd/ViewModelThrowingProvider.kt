/*
 * A function value that throws NullPointerException whenever it is invoked.
 */
package com.zalrolix.ucd.fragment.mduucd

class ViewModelThrowingProvider : () -> Any {
    override fun invoke(): Any = throw NullPointerException()
}
