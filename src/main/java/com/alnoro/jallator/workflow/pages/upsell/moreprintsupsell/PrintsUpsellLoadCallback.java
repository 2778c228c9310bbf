package com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell;

import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.fragment.app.Fragment;

import com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell.model.PrintsUpsellItem;
import com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell.model.PrintsUpsellResponse;

import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

// Case 0 applies a loaded upsell response; the other case falls back to the empty state when nothing is loaded
public final class PrintsUpsellLoadCallback implements Function1<JSONObject, Unit> {

    public final int classId;
    public final PrintsUpsellViewModel viewModel;
    public final Fragment fragment;

    public PrintsUpsellLoadCallback(PrintsUpsellViewModel printsUpsellViewModel, Fragment fragment, int classId) {
        this.classId = classId;
        this.viewModel = printsUpsellViewModel;
        this.fragment = fragment;
    }

    @Override
    public final Unit invoke(JSONObject responseArg) {
        int classId = this.classId;
        // The cast runs for every classId, so a non-null argument of another type throws even in
        // the default branch; null passes.
        JSONObject response = responseArg;
        switch (classId) {
            case 0:
                PrintsUpsellResponse upsellResponse = PrintsUpsellUtil.INSTANCE.handleUpsell(response);
                String headerText = upsellResponse.component1();
                List<PrintsUpsellItem> items = upsellResponse.component2();
                PrintsUpsellViewModel printsUpsellViewModel = this.viewModel;
                // A response without a header keeps the previous header text.
                if (headerText != null) {
                    printsUpsellViewModel.getTextState().setValue(headerText);
                }
                SnapshotStateList snapshotStateList = printsUpsellViewModel.getItems();
                // The list is replaced wholesale, so items from an earlier load never mix with new
                // ones.
                snapshotStateList.clear();
                snapshotStateList.addAll((Collection) items);
                // An empty response leaves nothing to choose: goNext runs the payment callback and
                // closes the page. Otherwise the loading ends and the items are published as the
                // result the page's content shows.
                if (snapshotStateList.isEmpty()) {
                    printsUpsellViewModel.goNext(this.fragment);
                } else {
                    printsUpsellViewModel.handleSuccess(snapshotStateList);
                }
                return Unit.INSTANCE;
            default:
                PrintsUpsellViewModel printsUpsellViewModel2 = this.viewModel;
                // Items from an earlier load stay on screen; with none held the page goes on as
                // with an empty response.
                if (printsUpsellViewModel2.getItems().isEmpty()) {
                    printsUpsellViewModel2.goNext(this.fragment);
                }
                return Unit.INSTANCE;
        }
    }
}
