/*
 * Runs one of several photo-analysis steps on the fragment, chosen by branch. Branches 0 and 1
 * launch StartAnalyzingPhotosRoutine, 2 shows an AICardDialog whose callback is a branch-0 action,
 * 3 reads the single-card argument, 4 flags an error, and any other value marks analysis
 * dismissed.
 */
package com.zalrolix.swbusiness.components.categories.screens

import com.zalrolix.swbusiness.kt.AnalyzingStatus
import kotlinx.coroutines.launch
import kotlin.jvm.functions.Function0
import unnamed.AICardDialog

class AnalyzingPhotosAction(
    val fragment: ProductsByCategoryCodeFragment,
    val branch: Int
) : Function0<Any> {
    override fun invoke(): Any {
        val frgmnt = fragment
        when (branch) {
            0, 1 -> {
                fragment.launch(block = StartAnalyzingPhotosRoutine(fragment))
            }

            2 -> {
                AICardDialog(fragment.aiCardMatchViewModel, AnalyzingPhotosAction(fragment, 0)).show(
                    fragment.childFragmentManager,
                    null
                )
            }

            3 -> {
                // Gives false when arguments are null or lack the key, and every other branch
                // returns Unit.
                return fragment.arguments?.getBoolean("param_is_single_card", false) ?: false
            }

            4 -> {
                frgmnt.aiCardMatchViewModel.errorLiveData.value = true
            }

            else -> {
                frgmnt.aiCardMatchViewModel.setAnalyzingStatus(AnalyzingStatus.DISMISSED)
            }
        }
        return Unit
    }
}
