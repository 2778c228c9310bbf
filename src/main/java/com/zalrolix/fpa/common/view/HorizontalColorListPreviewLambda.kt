/*
 * Renders HorizontalColorListStateful with colorList and a callback that ignores every selection,
 * for the Compose preview.
 */
package com.zalrolix.fpa.common.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

    @Preview
    @Composable
    fun HorizontalColorListPreview() {
        HorizontalColorListStateful(list = colorList, onSelected = { _, _ -> })
    }
