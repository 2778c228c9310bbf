/*
 * Draws one search-history row inside a lazy list: a search icon, the entry text and a close icon.
 * The row and the close icon report different things. Tapping the row sends the entry string to
 * onItemClick. Tapping the close icon sends the row index to onClear, so callers remove entries by
 * position.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalrolix.fpie.R

class SearchHistoryItem( val items: List<String>, val onItemClick: (String) -> Unit, val onClear: (Int) -> Unit) {

    @Composable
    fun LazyItemScope.Content(index: Int) {
        // index must lie within items, or this lookup throws.
        val item = items[index]
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onItemClick.invoke(items[index]) }
                .padding(vertical = 15.dp, horizontal = 0.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(painter = painterResource(id = R.drawable.swb_ic_search_item),
                contentDescription = "")
            // weight(1f) gives the text all remaining width, which keeps the close icon at the
            // row's end.
            Text(item, color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp, modifier = Modifier.weight(1f).padding(horizontal = 10.dp))
            // The icon's own clickable consumes its tap, so clearing an entry does not also fire
            // the row's onItemClick.
            Icon( painter = painterResource(id = R.drawable.ic_close_dialog),
                contentDescription = "Clear",
                modifier = Modifier.size(20.dp).clickable { onClear(index) })
        }
    }

}
