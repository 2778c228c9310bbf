/*
 * Wraps each ArrayAdapter row in its TextView, keeps it enabled, clears the background of the
 * first row and gives every other row a resource background.
 */
package com.alnoro.wrenda.commonlibrary.view.payment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class ExpirationDateItemAdapter
        extends ArrayAdapter<String> {
    protected ExpirationDateItemAdapter() {
        super(null, 0);
    }

    @Override
    public final View getView(final int n, View view, final ViewGroup viewGroup) {
        final TextView textView = (TextView) super.getView(n, view, viewGroup);
        textView.setEnabled(true);
        // Only position 0 loses its background; rows 1 and above get the resource background.
        if (n == 0) {
            textView.setBackgroundDrawable(null);
        } else {
            textView.setBackgroundResource(17170445);
        }
        return textView;
    }
}
