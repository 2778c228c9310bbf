package com.zalrolix.fpa.pages.fragment

import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * A top-level val, so one instance is shared by all callers.
 */
internal val hangingOptionsLambda1 = composableLambdaInstance(
    key = -986336186, tracked = false, block = ComposeLambdaDispatcher(1)
)
