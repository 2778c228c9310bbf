/*
 * Holds one shared composable lambda, created once with a fixed key and tracking off, whose body
 * comes from a dispatcher object.
 */
package com.zalrolix.ucd.editmenuview

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import com.zalrolix.fpa.pages.fragment.FragmentLambdaDispatcher

@JvmField
val menuViewComposableLambda: ComposableLambda = composableLambdaInstance(
    -1212277217,
    false,
    FragmentLambdaDispatcher(14)
)
