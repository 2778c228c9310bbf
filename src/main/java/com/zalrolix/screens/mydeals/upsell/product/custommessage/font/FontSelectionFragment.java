/*
 * Shows a font picker. It reads a default font name and a real-script flag from its arguments and
 * builds the adapter's list from the dynamic template that clickListener supplies. It then
 * highlights the default font and scrolls to it. clickListener must be set before the view is
 * created, because the adapter captures it at construction and the list is filled only when it
 * yields a template.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.font;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.product.custommessage.CustomizerMenuView;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;

import java.util.ArrayList;

public class FontSelectionFragment extends Fragment {
    public RecyclerView recyclerView;
    public FontSelectionAdapter adapter;
    public LinearLayoutManager layoutManager;
    public CustomizerMenuView.CardCustomizeClickListener clickListener;
    public String defaultFontName;
    public boolean realScript;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The keys "defFontName" and "isRS" must match what the creator puts in the arguments;
            // with no arguments the name stays null and realScript stays false.
            defaultFontName = bundle.getString("defFontName");
            realScript = bundle.getBoolean("isRS");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.md_fragment_font_selection, container, false);
        recyclerView = view.findViewById(R.id.rvFontSelection);

        adapter = new FontSelectionAdapter(clickListener);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);

        DynamicTemplate dynamicTemplate = null;
        if (clickListener != null)
            dynamicTemplate = clickListener.getDynamicTemplate();

        if (dynamicTemplate != null) {
            ArrayList<WDFont> list = new ArrayList<>();

            // In real-script mode a "No Script" entry comes first, so template items start at
            // index 1.
            if (realScript) {
                list.add(WDFont.createWDFontObject("No Script", "No Script", "No Script", "", ""));
                list.addAll(dynamicTemplate.getItems());
            } else {
                // A missing overlay list is replaced with an empty one that is stored back on the
                // template, so the template's list is non-null from then on.
                if (dynamicTemplate.overlayList == null)
                    dynamicTemplate.overlayList = new ArrayList<>();
                list.addAll(dynamicTemplate.overlayList);
            }
            adapter.items.clear();
            adapter.items.addAll(list);
            adapter.notifyDataSetChanged();
        }

        // This runs after the items are loaded and the layout manager is set, and scrollToFont
        // relies on both.
        if (!TextUtils.isEmpty(defaultFontName))
            scrollToFont(defaultFontName);

        return view;
    }

    @Override
    public void onDestroyView() {
        if (recyclerView != null) {
            // Detaching the adapter and layout manager lets the RecyclerView drop them along with
            // the destroyed view.
            recyclerView.setAdapter(null);
            recyclerView.setLayoutManager(null);
            recyclerView = null;
        }
        super.onDestroyView();
    }

    /**
     * Searches fontFamily in order and takes the first match. E.g. for families [A, B, C] and "C",
     * row 2 is highlighted and scrolled to the top. With no match the highlight is cleared and the
     * list shows row 0 at the top.
     */
    public void scrollToFont(String fontName) {
        int firstCompPosition = 0;
        int pos = RecyclerView.NO_POSITION;
        for (var i = 0; i < adapter.items.size(); i++) {
            var window = adapter.items.get(i);
            if (window.fontFamily.equals(fontName)) {
                pos = i;
                break;
            }
        }
        adapter.selectedPosition = pos;

        if (pos != RecyclerView.NO_POSITION) {
            adapter.notifyDataSetChanged();
            firstCompPosition = adapter.selectedPosition;
        } else
            adapter.notifyDataSetChanged();
        layoutManager.scrollToPositionWithOffset(firstCompPosition, 0);
    }
}
