package com.alnoro.jallator.workflow.pages.bestphoto.compose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalrolix.fpie.R

/** Label of the date picker's dismiss button. */
@Composable
fun CustomDateRangeContentTwo() {
    Text(stringResource(R.string.TXT_CANCEL))
}

/** Label of the date picker's confirm button. */
@Composable
fun CustomDateRangeContentThree() {
    Text(stringResource(R.string.TXT_OK))
}
