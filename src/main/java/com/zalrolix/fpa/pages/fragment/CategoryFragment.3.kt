package com.zalrolix.fpa.pages.fragment

import androidx.compose.runtime.internal.composableLambdaInstance
import com.chuckerteam.chucker.internal.ui.transaction.g
import unnamed.ComposableLambdaBody

/**
 * Each key is the composition group key for its lambda. With tracked = false, reads inside these
 * shared instances are not tracked for recomposition.
 */
internal val categoryLambda1 = composableLambdaInstance(
    key = 1075656001, tracked = false, block = ComposableLambdaBody(29)
)

internal val categoryLambda2 = composableLambdaInstance(
    key = -1100103299, tracked = false, block = g(23)
)

internal val categoryLambda3 = composableLambdaInstance(
    key = -941792222, tracked = false, block = g(24)
)

internal val categoryLambda4 = composableLambdaInstance(
    key = 1541833199, tracked = false, block = ComposeLambdaDispatcher(0)
)

internal val categoryLambda5 = composableLambdaInstance(
    key = 804560942, tracked = false, block = g(25)
)

internal val categoryLambda6 = composableLambdaInstance(
    key = 1918786484, tracked = false, block = g(26)
)
