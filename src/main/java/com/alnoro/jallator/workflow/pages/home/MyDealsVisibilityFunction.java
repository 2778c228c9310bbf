package com.alnoro.jallator.workflow.pages.home;

import android.view.View;
import android.widget.ImageView;

import com.alnoro.jallator.tools.PersistData;
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper;
import com.zalrolix.fpie.R;

import kotlin.jvm.functions.Function1;

/**
 * Applies the My Deals visibility flag to the drawer entry and always returns null. A null Boolean
 * throws when unboxed. Branch 0 never hides the notice badge. The default branch hides it when the
 * entry hides or the first-see flag is false.
 */
public final class MyDealsVisibilityFunction implements Function1 {
    public final int actionId;
    public final StartActivity activity;

    public MyDealsVisibilityFunction(StartActivity startActivity, int i) {
        this.actionId = i;
        this.activity = startActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.actionId) {
            case 0:
                StartActivity startActivity = this.activity;
                Boolean bool = (Boolean) obj;
                View view = startActivity.myDealsLayout;
                if (view != null) {
                    view.setVisibility(bool.booleanValue() ? 0 : 8);
                    if (bool.booleanValue()) {
                        // is_first_see_drawer_mydeals defaults to true, so the notice shows until
                        // false is stored.
                        if (PersistData.instance().prefs.getBoolean("is_first_see_drawer_mydeals", true)) {
                            ImageView imageView = startActivity.myDealsNotice;
                            if (imageView != null) {
                                imageView.setVisibility(0);
                            }
                        }
                        MyDealsHelper instance = MyDealsHelper.getInstance();
                        ImageView imageView2 = (ImageView) startActivity.myDealsLayout.findViewById(R.id.sliding_menu_mydeals_icon);
                        instance.getClass();
                        // The icon follows is_drawer_mydeals_clicked, which MenuClickListener sets
                        // on tap. Until then the default false selects the new icon.
                        imageView2.setImageDrawable(imageView2.getResources().getDrawable(PersistData.instance().prefs.getBoolean("is_drawer_mydeals_clicked", false) ? R.drawable.ic_mydeals_testgroup : R.drawable.mydeals_drawer_new_icon));
                    }
                }
                return null;
            default:
                StartActivity startActivity2 = this.activity;
                if (startActivity2.myDealsLayout != null) {
                    if (((Boolean) obj).booleanValue()) {
                        startActivity2.myDealsLayout.setVisibility(0);
                        if (PersistData.instance().prefs.getBoolean("is_first_see_drawer_mydeals", true)) {
                            ImageView imageView3 = startActivity2.myDealsNotice;
                            if (imageView3 != null) {
                                imageView3.setVisibility(0);
                            }
                        } else {
                            ImageView imageView4 = startActivity2.myDealsNotice;
                            if (imageView4 != null) {
                                imageView4.setVisibility(8);
                            }
                        }
                    } else {
                        startActivity2.myDealsLayout.setVisibility(8);
                        ImageView imageView5 = startActivity2.myDealsNotice;
                        if (imageView5 != null) {
                            imageView5.setVisibility(8);
                        }
                    }
                }
                return null;
        }
    }
}
