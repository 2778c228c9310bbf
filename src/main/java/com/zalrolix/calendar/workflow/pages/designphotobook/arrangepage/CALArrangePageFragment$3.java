/*
 * Item click listener for an adapter view whose onItemClick body is empty, so clicks through it
 * change nothing.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage;

import android.view.View;
import android.widget.AdapterView;

class CALArrangePageFragment$3 implements AdapterView.OnItemClickListener {
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public CALArrangePageFragment$3() {
    }
}
