/*
 * Runs the two delayed steps that open a drawer item's link, chosen by actionId. Step 1 closes the
 * drawers and reposts itself as step 0 after 300 ms. Step 0 stores a clicked flag for the item in
 * PersistData, starts an ACTION_VIEW intent on targetUrl and posts partner_name and partner_url to
 * the drawer-partner tracking endpoint. With the 200 ms delay in DrawerItemClickListener, the link
 * opens about 500 ms after the tap.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alnoro.jallator.info.Preference;
import com.alnoro.jallator.tools.PersistData;
import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.jallator.workflow.pages.home.drawer.DrawerItem;

import java.util.HashMap;

public final class DrawerItemClickTask implements Runnable {
    public final int actionId;
    public final StartActivity activity;
    public final DrawerItem item;

    public DrawerItemClickTask(StartActivity activity, DrawerItem item, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        switch (this.actionId) {
            case 0:
                Context context = this.activity;
                DrawerItem drawerItem = this.item;
                boolean logEnabled = StartActivity.logEnabled;
                // The key is per item, so itemId abc gives fp_drawer_item_clicked_abc and each
                // entry keeps its own flag.
                PersistData.instance().putBoolean("fp_drawer_item_clicked_" + drawerItem.itemId, true);
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(drawerItem.targetUrl));
                context.startActivity(intent);
                String partnerName = drawerItem.itemId;
                String partnerUrl = drawerItem.targetUrl;
                JallaTorAPI instance = JallaTorAPI.getsInstance();
                instance.getClass();
                String urlTrackDrawerPartnerClick = Preference.urlTrackDrawerPartnerClick();
                HashMap methodNameQueryMap = JallaTorAPI.getMethodNameQueryMap(urlTrackDrawerPartnerClick);
                HashMap hashMap = new HashMap();
                JallaTorAPI.addSessionKeyIfHave(hashMap);
                hashMap.put("partner_name", partnerName);
                hashMap.put("partner_url", partnerUrl);
                JallaTorAPI.postRequest2(methodNameQueryMap, hashMap, null);
                return;
            default:
                StartActivity startActivity = this.activity;
                DrawerItem drawerItem2 = this.item;
                // The drawers are closed first, so the link opens only after they have had 300 ms
                // to close.
                startActivity.drawerLayout.closeDrawers();
                startActivity.drawerLayout.postDelayed(new DrawerItemClickTask(startActivity, drawerItem2, 0), 300);
                return;
        }
    }
}
