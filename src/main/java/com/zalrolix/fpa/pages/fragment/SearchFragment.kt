package com.zalrolix.fpa.pages.fragment

import androidx.compose.runtime.internal.composableLambdaInstance

internal val searchLambda1 = composableLambdaInstance(
    key = -195590908, tracked = false, block = ComposeLambdaDispatcher(2)
)

/**
 * searchLambda2 to 4 differ only in key and ClickHandlerFactory argument; each key stays paired
 * with its argument.
 */
internal val searchLambda2 = composableLambdaInstance(
    key = -294269386, tracked = false, block = ClickHandlerFactory(0)
)

internal val searchLambda3 = composableLambdaInstance(
    key = 1756290083, tracked = false, block = ClickHandlerFactory(1)
)

internal val searchLambda4 = composableLambdaInstance(
    key = 1684306336, tracked = false, block = ClickHandlerFactory(2)
)
