package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.fplib.workflow.selectphoto.common.ItemClickSupport;

/**
 * A tapped stamp design in the chooser's looping pager opens its personalisation. Positions past
 * the list wrap around, so position 7 with 5 designs opens the third.
 */
final class TemplateItemClickListener implements ItemClickSupport.OnItemClickListener {
    final MDSelfInkChooseTemplateFragment fragment;

    TemplateItemClickListener(MDSelfInkChooseTemplateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View view) {
        int count = fragment.templateIds.size();
        if (count == 0 || !(fragment.getActivity() instanceof MDSelfInkStampActivity)) {
            return;
        }
        fragment.selectPage(position % count);
        ((MDSelfInkStampActivity) fragment.getActivity()).openPersonalize(fragment.templateIds.get(position % count));
    }
}
