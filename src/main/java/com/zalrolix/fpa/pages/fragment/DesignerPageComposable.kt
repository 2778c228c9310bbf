package com.zalrolix.fpa.pages.fragment

import androidx.compose.runtime.internal.composableLambdaInstance
import com.chuckerteam.chucker.internal.ui.transaction.g

/**
 * A top-level val, so it is built once when the file's class loads and shared by every composition
 * that uses it.
 */
internal val designerPageLambda1 = composableLambdaInstance(
    key = -847444490, tracked = false, block = g(27)
)

internal val designerPageLambda2 = composableLambdaInstance(
    key = 1009681128, tracked = false, block = g(28)
)

internal val designerPageLambda3 = composableLambdaInstance(
    key = 620348959, tracked = false, block = g(29)
)
