/*
 * Draws a full-width banner that holds an icon, the given text and a copy button. The banner has a
 * rounded border in the primary colour and is filled with a 20% tint of the same colour. Icon and
 * text sizes are multiplied by the device scale from ScreenUtil. Only the button reacts to taps,
 * and it passes them through debounceClick to onClick.
 */
package com.alnoro.jallator.workflow.pages.sendcopy

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidthIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alnoro.wrenda.commonlibrary.tools.device.ScreenUtil
import com.zalrolix.fpa.composeview.debounceClick
import com.zalrolix.fpie.R

@Composable
fun SendCopyCompose(
    text: String,
    onClick: () -> Unit = {}
) {
    val context = LocalContext.current
    // remember has no key, so the scale is read once and then kept for as long as this call stays
    // in the composition.
    val scale = remember { ScreenUtil.getScreenScale(context) }
    val primaryColor = colorResource(R.color.primary_color)
    // The border, clip and tint all use the same 6 dp rounded shape, so the tint stays inside the
    // outlined corners.
    Row(modifier = Modifier.fillMaxWidth().border(1.dp, primaryColor, RoundedCornerShape(6.dp))
        .clip(RoundedCornerShape(6.dp))
        .background(primaryColor.copy(alpha = 0.2f))
        .padding(horizontal = 10.dp ,vertical =15.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
        ) {
        Image(
            painter = painterResource(id = R.drawable.ic_send_copy),
            contentDescription = null,
            modifier = Modifier.size(38.dp * scale).clip(RoundedCornerShape(6.dp))
        )

        // weight(1f) gives the text all the width that the icon and the button leave over.
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            fontSize = 15.sp * scale,
            fontWeight = FontWeight.Medium
        )

        // The button width is held between 80 and 106 dp times scale. autoSize steps the label
        // down from 16 to 6 sp times scale until it fits that width. For example, with scale 1.0 a
        // label too wide for 106 dp drops below 16 sp instead of being cut off.
        Text(
            text = stringResource(R.string.COPY_ORDER_COMMAND),
            modifier = Modifier.requiredWidthIn(min = 80.dp * scale, max = 106.dp * scale)
                .border(1.dp, Color.White, RoundedCornerShape(6.dp))
                .background(primaryColor, RoundedCornerShape(6.dp))
                .padding(vertical = 8.dp)
                .debounceClick(onClick = onClick),
            color = Color.White,
            fontSize = 16.sp * scale,
            autoSize = TextAutoSize.StepBased(
                minFontSize = 6.sp * scale,
                maxFontSize = 16.sp * scale
            ),
            textAlign = TextAlign.Center,
        )

    }

}
