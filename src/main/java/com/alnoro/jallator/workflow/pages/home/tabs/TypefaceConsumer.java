package com.alnoro.jallator.workflow.pages.home.tabs;

import android.graphics.Typeface;
import android.widget.TextView;

import com.alnoro.jallator.main.databinding.FragmentHomeTabBinding;

import java.util.Map;
import java.util.function.Consumer;

/**
 * actionId fixes the type of target: 0 expects a HomeTabFragment, and anything else expects a
 * TextView. A mismatch fails with ClassCastException.
 */
public final class TypefaceConsumer implements Consumer<Typeface> {
    public final int actionId;
    public final Object target;

    public TypefaceConsumer(Object obj, int i) {
        this.actionId = i;
        this.target = obj;
    }

    @Override // java.util.function.Consumer
    public final void accept(Typeface obj) {
        int i = this.actionId;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                HomeTabFragment fragment = (HomeTabFragment) obj2;
                Typeface typeface = (Typeface) obj;
                // The binding is read again before each label, so every label checks for null on
                // its own. A null binding or a missing view skips just that label.
                FragmentHomeTabBinding binding1 = fragment.binding;
                if (binding1 != null) {
                    TextView textView1 = binding1.tvLabel;
                    if (textView1 != null) {
                        textView1.setTypeface(typeface);
                    }
                }
                FragmentHomeTabBinding binding2 = fragment.binding;
                if (binding2 != null) {
                    TextView textView2 = binding2.tvPtLabel;
                    if (textView2 != null) {
                        textView2.setTypeface(typeface);
                    }
                }
                FragmentHomeTabBinding binding3 = fragment.binding;
                if (binding3 != null) {
                    TextView textView3 = binding3.tvFpaLabel;
                    if (textView3 != null) {
                        textView3.setTypeface(typeface);
                    }
                }
                FragmentHomeTabBinding binding4 = fragment.binding;
                if (binding4 != null) {
                    TextView textView4 = binding4.tvGiftLabel;
                    if (textView4 != null) {
                        textView4.setTypeface(typeface);
                    }
                }
                FragmentHomeTabBinding binding5 = fragment.binding;
                if (binding5 != null) {
                    TextView textView5 = binding5.tvCardLabel;
                    if (textView5 != null) {
                        textView5.setTypeface(typeface);
                    }
                }
                return;
            default:
                // A null typeface leaves the current typeface unchanged. Case 0 does not check the
                // typeface for null.
                TextView ctaAndSubtitle = (TextView) obj2;
                Typeface typeface2 = (Typeface) obj;
                Map map2 = HomeTabFragment.tabColors;
                if (typeface2 != null) {
                    ctaAndSubtitle.setTypeface(typeface2);
                    return;
                }
                return;
        }
    }
}
