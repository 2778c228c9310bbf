/*
 * RxJava Consumer of Boolean values whose accept ignores its argument.
 */
package com.zalrolix.calendar.tools

import io.reactivex.rxjava3.functions.Consumer

class SaveFromDefaultConsumer : Consumer<Boolean> {
    override fun accept(t: Boolean) {
    }
}
