/*
 * Form bottom sheet whose content is a StaggeredAdapter built from the inherited index and the
 * items list, with one column per item. Its title comes from FPLocalize. The description view's
 * visibility is set before the inherited content is built.
 */
package com.zalrolix.views.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.media3.extractor.a_2;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.views.StaggeredAdapter;

import java.util.ArrayList;

public class DepthFormBottomDialog extends BaseFormBottomDialog {
    public StaggeredAdapter adapter;
    public final ArrayList<DeluxeItem> items = new ArrayList<>();

    @Override
    public final RecyclerView.Adapter createAdapter() {
        return this.adapter;
    }

    @Override
    public final int getColumnCount() {
        return this.items.size();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // super.onCreate must run first, because it sets index from the arguments before the
        // adapter is built with it.
        StaggeredAdapter staggeredAdapter = new StaggeredAdapter(this.index, this.items);
        this.adapter = staggeredAdapter;
        staggeredAdapter.itemClickListener = new a_2(this, 24);
    }

    @Override
    public final String getTitle() {
        return FPLocalize.getString(R.string.TXT_TITLE_DEPTH_OPTIONS);
    }

    @Override
    public final View createContentView() {
        this.descriptionView.setVisibility(8);
        return super.createContentView();
    }
}
