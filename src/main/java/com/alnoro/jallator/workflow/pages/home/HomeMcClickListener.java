/*
 * On click, this listener checks the network and, if the check passes and the drawer layout
 * exists, posts a McDrawerClickTask for the same model 200 ms later. Action code 0 gives the task
 * mode 0, and every other code gives mode 1.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.view.View;

import com.alnoro.jallator.helper.NetworkHelper;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;

public final class HomeMcClickListener implements View.OnClickListener {

    public final int action;
    public final StartActivity activity;
    public final McActivityModel mcModel;

    public HomeMcClickListener(StartActivity activity, McActivityModel mcModel, int action) {
        this.action = action;
        this.activity = activity;
        this.mcModel = mcModel;
    }

    @Override
    public void onClick(View view) {

        final StartActivity context = activity;
        switch (action) {
            case 0:
                // The network check runs first and can show its alert even when drawerLayout is
                // null. Nothing is posted unless both conditions hold.
                if (NetworkHelper.checkNetworkAvailableAndAlert(context) && context.drawerLayout != null) {
                    context.drawerLayout.postDelayed(new McDrawerClickTask(context, mcModel, 0), 200);
                }
                break;
            default:
                if (NetworkHelper.checkNetworkAvailableAndAlert(context) && context.drawerLayout != null) {
                    context.drawerLayout.postDelayed(new McDrawerClickTask(context, mcModel, 1), 200);
                }
                break;
        }
    }

}
