/*
 * Shows or hides StartActivity's My Deals drawer entry when invoked with a Boolean, and returns
 * null in both branches. Action 0 also picks the entry's icon from the is_drawer_mydeals_clicked
 * flag that MenuClickListener sets, and it only ever shows the new-item notice. Any other actionId
 * leaves the icon alone but shows or hides the notice to match the is_first_see_drawer_mydeals
 * flag. Nothing happens when myDealsLayout is null.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.view.View;
import android.widget.ImageView;

import com.alnoro.jallator.tools.PersistData;
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper;
import com.zalrolix.fpie.R;

import kotlin.jvm.functions.Function1;

public final class MyDealsVisibilityFunction implements Function1 {
    public final int actionId;
    public final StartActivity activity;

    public MyDealsVisibilityFunction(StartActivity startActivity, int actionId) {
        this.actionId = actionId;
        this.activity = startActivity;
    }

    @Override
    public final Object invoke(Object visibleArg) {
        switch (this.actionId) {
            case 0:
                StartActivity startActivity = this.activity;
                // visibleArg must be a Boolean; once myDealsLayout is set, a null value fails when
                // it is unboxed.
                Boolean isVisible = (Boolean) visibleArg;
                View myDealsLayout = startActivity.myDealsLayout;
                if (myDealsLayout != null) {
                    myDealsLayout.setVisibility(isVisible.booleanValue() ? View.VISIBLE : View.GONE);
                    if (isVisible.booleanValue()) {
                        // The first-see flag defaults to true, so the notice appears until
                        // something stores false. When the flag is false, this branch leaves the
                        // notice as it was.
                        if (PersistData.instance().prefs.getBoolean("is_first_see_drawer_mydeals", true)) {
                            ImageView noticeView = startActivity.myDealsNotice;
                            if (noticeView != null) {
                                noticeView.setVisibility(View.VISIBLE);
                            }
                        }
                        MyDealsHelper myDealsHelper = MyDealsHelper.getInstance();
                        ImageView iconView = (ImageView) startActivity.myDealsLayout.findViewById(R.id.sliding_menu_mydeals_icon);
                        myDealsHelper.getClass();
                        // Before the entry has been tapped the flag is false and
                        // mydeals_drawer_new_icon is shown. After MenuClickListener case 17 stores
                        // true, ic_mydeals_testgroup is used.
                        iconView.setImageDrawable(iconView.getResources().getDrawable(PersistData.instance().prefs.getBoolean("is_drawer_mydeals_clicked", false) ? R.drawable.ic_mydeals_testgroup : R.drawable.mydeals_drawer_new_icon));
                    }
                }
                return null;
            default:
                StartActivity hostActivity = this.activity;
                if (hostActivity.myDealsLayout != null) {
                    if (((Boolean) visibleArg).booleanValue()) {
                        hostActivity.myDealsLayout.setVisibility(View.VISIBLE);
                        // Here the notice follows the flag both ways: it is visible while the flag
                        // is true or unset, and hidden once it is false.
                        if (PersistData.instance().prefs.getBoolean("is_first_see_drawer_mydeals", true)) {
                            ImageView noticeView = hostActivity.myDealsNotice;
                            if (noticeView != null) {
                                noticeView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ImageView noticeView = hostActivity.myDealsNotice;
                            if (noticeView != null) {
                                noticeView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Hiding the entry also hides its notice.
                        hostActivity.myDealsLayout.setVisibility(View.GONE);
                        ImageView noticeView = hostActivity.myDealsNotice;
                        if (noticeView != null) {
                            noticeView.setVisibility(View.GONE);
                        }
                    }
                }
                return null;
        }
    }
}
