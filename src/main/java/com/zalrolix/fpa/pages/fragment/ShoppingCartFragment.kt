package com.zalrolix.fpa.pages.fragment

import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Dispatcher arguments run 3, then 6 to 9, then 4 and 5 in cartLambda10 and 11. Declaration order
 * does not follow argument order, so match lambdas by argument, not by position.
 */
internal val cartLambda1 = composableLambdaInstance(
    key = 133697192, tracked = false, block = ComposeLambdaDispatcher(3)
)

internal val cartLambda2 = composableLambdaInstance(
    key = -24092159, tracked = false, block = ClickHandlerFactory(3)
)

internal val cartLambda3 = composableLambdaInstance(
    key = 504936690, tracked = false, block = ComposeLambdaDispatcher(6)
)

internal val cartLambda4 = composableLambdaInstance(
    key = 915547056, tracked = false, block = ComposeLambdaDispatcher(7)
)

internal val cartLambda5 = composableLambdaInstance(
    key = -142401137, tracked = false, block = ComposeLambdaDispatcher(8)
)

internal val cartLambda6 = composableLambdaInstance(
    key = -1014811699, tracked = false, block = ComposeLambdaDispatcher(9)
)

/**
 * ClickHandlerFactory arguments 4 to 6 continue in sequence from cartLambda2's 3.
 */
internal val cartLambda7 = composableLambdaInstance(
    key = 938085895, tracked = false, block = ClickHandlerFactory(4)
)

internal val cartLambda8 = composableLambdaInstance(
    key = -1210787017, tracked = false, block = ClickHandlerFactory(5)
)

internal val cartLambda9 = composableLambdaInstance(
    key = 849135480, tracked = false, block = ClickHandlerFactory(6)
)

internal val cartLambda10 = composableLambdaInstance(
    key = 1009840292, tracked = false, block = ComposeLambdaDispatcher(4)
)

internal val cartLambda11 = composableLambdaInstance(
    key = 747693659, tracked = false, block = ComposeLambdaDispatcher(5)
)
