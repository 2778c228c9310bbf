package com.zalrolix.myorders.orderdetail.reprint

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.compose.content
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.exp.resToString

class ReprintItemsFragment : Fragment() {
    /**
     * Scoped to the activity, so this fragment reads the list and selection that the activity
     * filled.
     */
    private val viewModel: ReprintViewModel by activityViewModels()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return content {
            // Nothing is drawn while the list is empty.
            if (viewModel.visibleItems.isNotEmpty()) {
                Column(
                    modifier = Modifier.fillMaxSize()
                ) {
                    Text(
                        text = resToString(R.string.ITEMPICKER_NOTE),
                        modifier = Modifier.padding(16.dp, end = 16.dp)
                    )

                    val lazyListState = rememberLazyListState()

                    LazyColumn(
                        modifier = Modifier.padding(16.dp).fillMaxSize(),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(24.dp),
                        state = lazyListState
                    ) {
                        // Items are keyed by id, so ids must be unique within the list.
                        items(
                            items = viewModel.visibleItems,
                            key = { it.id }
                        ) { data ->
                            val selected = viewModel.selectedIds.value.contains(data.id)
                            val enabled = data.selectable

                            SingleItem(
                                data,
                                isSelected = selected,
                                selectable = enabled,
                            ) {
                                val selectedIds = viewModel.selectedIds.value
                                // Tapping a selected item removes it only when others stay
                                // selected. Any other tap makes this item the only selection, so
                                // tapping can never empty the selection.
                                if (selected && selectedIds.size > 1) {
                                    viewModel.selectedIds.value = selectedIds - data.id
                                } else {
                                    viewModel.selectedIds.value = setOf(data.id)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
