/*
 * Shows a bottom sheet whose content is drawn with Compose: a title above a five-column grid of
 * fifteen buttons labelled Color 0 to Color 14. Clicking any button closes the sheet.
 */
package com.zalrolix.ucd.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp

import com.google.android.material.bottomsheet.BottomSheetDialogFragment


class ColorSelectBottomSheetFragment : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The ComposeView becomes the fragment's view, and BottomSheetDialogFragment places it
        // inside the sheet; setContent supplies the composition it shows.
        return ComposeView(requireContext()).apply {
            setContent {
                MaterialTheme {
                    BottomSheetContent()
                }
            }
        }
    }

    @Composable
    private fun BottomSheetContent() {
        // The box spans the full width and 85% of the available height; the grid's fillMaxSize
        // takes whatever space is left under the title.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.85f)
                .padding(16.dp)
        ) {
            Column {
                Text(
                    "Select Color Combination",
                    modifier = Modifier.padding(bottom = 16.dp)
                )
                // Fixed(5) with 15 items gives three rows of five, each cell spaced 8dp apart.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(5),
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // The index runs from 0 to 14 and is used only in the label; a click only
                    // closes the sheet.
                    items(15) { index ->
                        Button(
                            onClick = {
                                dismiss()
                            },
                        ) {
                            Text("Color $index")
                        }
                    }
                }
            }
        }
    }
}
