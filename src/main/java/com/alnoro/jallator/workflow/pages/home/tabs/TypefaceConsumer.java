/*
 * Applies a loaded Typeface to text views, and the action id selects the kind of target. Id 0
 * treats the target as a HomeTabFragment and sets the typeface on five tab labels of its binding,
 * while any other id treats the target as a single TextView. The target is stored as Object, so
 * pairing an id with the wrong kind of target fails with ClassCastException when accept runs.
 */
package com.alnoro.jallator.workflow.pages.home.tabs;

import android.graphics.Typeface;
import android.widget.TextView;

import com.alnoro.jallator.main.databinding.FragmentHomeTabBinding;

import java.util.Map;
import java.util.function.Consumer;

public final class TypefaceConsumer implements Consumer<Typeface> {
    public final int actionId;
    public final Object target;

    public TypefaceConsumer(Object target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override // java.util.function.Consumer
    public final void accept(Typeface typeface) {
        Object target = this.target;
        switch (this.actionId) {
            case 0:
                HomeTabFragment fragment = (HomeTabFragment) target;
                // The binding is read again and null-checked before each label, so a null binding
                // skips every label without error. Each label is also null-checked on its own, so
                // one absent view does not stop the rest.
                FragmentHomeTabBinding binding1 = fragment.binding;
                if (binding1 != null) {
                    TextView textView1 = binding1.tvLabel;
                    if (textView1 != null) {
                        // Unlike the single-view branch, this branch does not check typeface for
                        // null and passes it straight to each label.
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
                TextView ctaAndSubtitle = (TextView) target;
                Map tabColors = HomeTabFragment.tabColors;
                // A null typeface leaves the view's current typeface unchanged.
                if (typeface != null) {
                    ctaAndSubtitle.setTypeface(typeface);
                    return;
                }
                return;
        }
    }
}
