package com.alnoro.jallator.workflow.pages.bestphoto.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.zalrolix.fpie.R

@Composable
fun RowScope.PhotoScoreButtonLabel(
    allSelected: Boolean
) {
    // Both branches use the same colour and 18sp size, and only the string resource differs. The
    // RowScope receiver allows calls only inside a Row.
    if (allSelected) {
        Text(
            text = stringResource(R.string.personalise),
            color = Color.White,
            fontSize = 18.sp
        )
    } else {
        Text(
            text = stringResource(R.string.personalize),
            color = Color.White,
            fontSize = 18.sp
        )
    }
}
