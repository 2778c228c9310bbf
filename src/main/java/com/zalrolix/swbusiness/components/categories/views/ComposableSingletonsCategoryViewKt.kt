/*
 * Holds two composable lambdas, each built once by composableLambdaInstance with tracking off and
 * exposed as a static field, so every use shares one instance instead of allocating anew.
 */
package com.zalrolix.swbusiness.components.categories.views

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

import com.zalrolix.fpa.pages.fragment.ComposeLambdaDispatcher
import com.zalrolix.fpa.pages.fragment.FragmentLambdaDispatcher

object ComposableSingletonsCategoryViewKt {
  @JvmField
  val `lambda-3`: ComposableLambda = composableLambdaInstance(725643008, false,
      ComposeLambdaDispatcher(17))

  @JvmField
  val `lambda-4`: ComposableLambda = composableLambdaInstance(-1905973667, false,
      FragmentLambdaDispatcher(12))
}
