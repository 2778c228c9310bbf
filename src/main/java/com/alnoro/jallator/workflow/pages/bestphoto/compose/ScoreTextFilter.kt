package com.alnoro.jallator.workflow.pages.bestphoto.compose

import androidx.compose.runtime.MutableState

/**
 * Input runs 0 to 10 with one decimal, and a tenth of it is stored, so "7.5" gives 0.75.
 */
fun TenPointScoreTextFilter(
    currentValue: Float,
    textState: MutableState<String>,
    onValueChange: (Float) -> Unit,
): (String) -> Unit {
    return { newText ->
        val regex = "^\\d*\\.?\\d{0,1}$"
        // Input that does not match is dropped. Empty text or "." is shown but keeps the score.
        if (newText.isEmpty() || regex.toRegex().matches(newText)) {
            textState.value = newText
            newText.toFloatOrNull()?.coerceIn(0f, 10f)?.let { enteredScore ->
                // The text shows a score out of 10; the stored value is in 0..1
                val newScore = (enteredScore / 10f).coerceIn(0f, 1f)
                if (newScore != currentValue) {
                    onValueChange(newScore)
                }
            }
        }
    }
}

/**
 * Input is taken directly on the 0..1 scale; "1.99" matches and is coerced to 1.
 */
fun ScoreTextFilter(
    currentValue: Float,
    textState: MutableState<String>,
    onValueChange: (Float) -> Unit,
): (String) -> Unit {
    return { newText ->
        val regex = "^[01]?\\.?\\d{0,2}$"
        if (newText.isEmpty() || regex.toRegex().matches(newText)) {
            textState.value = newText
            newText.toFloatOrNull()?.let { enteredScore ->
                val newScore = enteredScore.coerceIn(0f, 1f)
                if (newScore != currentValue) {
                    onValueChange(newScore)
                }
            }
        }
    }
}
