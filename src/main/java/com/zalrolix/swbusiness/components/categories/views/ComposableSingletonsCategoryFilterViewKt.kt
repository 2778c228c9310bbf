/*
 * Holds one composable lambda, built once by composableLambdaInstance with tracking off and
 * exposed as a static field for reuse.
 */
package com.zalrolix.swbusiness.components.categories.views

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

import com.zalrolix.fpa.pages.fragment.ComposeLambdaDispatcher

object ComposableSingletonsCategoryFilterViewKt {
  @JvmField
  val `lambda-2`: ComposableLambda = composableLambdaInstance(745381284, false, ComposeLambdaDispatcher(16))
}
