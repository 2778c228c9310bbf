/*
 * Shows an empty page by inflating one fixed layout without attaching it; the customizer pager
 * hands it out for position 0 and for any position that has no dedicated fragment.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zalrolix.fpie.R;

public class BlankFragment extends Fragment {
    public BlankFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.md_fragment_blank, container, false);
        return rootView;
    }
}
