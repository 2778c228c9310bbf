/*
 * Invokable callback sending the fragment's item id to its view model's goNext.
 */
package com.zalrolix.fpa.pages.fragment

class GoNextCallback(private val receiver: FrameOptionsFragment) : () -> Unit {
    override fun invoke() {
        val vm = receiver.viewModel
        vm.goNext(receiver.getItemId(), receiver)
    }
}
