/*
 * Holds a single file-level composable lambda instance that wraps SwitchableContentLambda(1), so
 * every use shares one object.
 */
package com.zalrolix.views

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import com.alnoro.jallator.workflow.pages.bestphoto.compose.SwitchableContentLambda

val styleLambda: ComposableLambda = composableLambdaInstance(-846112122, false, SwitchableContentLambda(1))
