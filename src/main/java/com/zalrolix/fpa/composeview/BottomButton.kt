/*
 * Wraps the bottom button content in a shadowed surface with the transparent call-to-action
 * background.
 */
package com.zalrolix.fpa.composeview

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.zalrolix.fpie.R

@Composable
fun BottomButton(modifier: Modifier, text: String? = null, inActive: Boolean = true, onClick: () -> Unit = {}){
    Surface(modifier = modifier.shadow(20.dp), color = colorResource(R.color.cta_transparent_bg)) {

        // BottomButtonLambda returns a composable, which the trailing () invokes at once inside
        // the Surface.
        BottomButtonLambda(text, inActive, onClick)()
    }
}
