/*
 * Handles clicks for a SnapshotDialogFragment, so one class can serve several buttons through an
 * action id fixed at construction. Action 0 hides the soft keyboard and opens the photo picker.
 * Any other id reads the first EditText in the fragment's form views and submits its text, or
 * submits null when there is none.
 */
package com.zalrolix.cancelorder.dialog;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

import java.util.Iterator;
import java.util.List;

public final class SnapshotDialogClickHandler implements View.OnClickListener {

    /**
     * Only 0 is handled specially; every other value, negative ones included, takes the submit
     * branch.
     */
    public final int actionId;
    public final SnapshotDialogFragment fragment;

    public SnapshotDialogClickHandler(SnapshotDialogFragment fragment, int actionId) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int actionId = this.actionId;
        SnapshotDialogFragment snapshotDialogFragment = this.fragment;
        switch (actionId) {
            case 0:
                DeviceUtil.hideSoftKeyboard(snapshotDialogFragment.requireActivity());
                snapshotDialogFragment.pickPhotos();
                return;
            default:
                // Scans formViews in order and keeps the first EditText. A null list, or one with
                // no EditText, leaves the result null. For example, [TextView, EditText a,
                // EditText b] yields a.
                List list = snapshotDialogFragment.formViews;
                View firstEditText = null;
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        Object next = it.next();
                        if (((View) next) instanceof EditText) {
                            firstEditText = (View) next;
                            break;
                        }
                    }
                }
                EditText editText = (EditText) firstEditText;
                // inputText stays null when no EditText was found or its Editable is null, so
                // submit must accept null. An empty field gives an empty string, not null.
                String inputText = null;
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        inputText = text.toString();
                    }
                }
                snapshotDialogFragment.submit(inputText);
                return;
        }
    }
}
