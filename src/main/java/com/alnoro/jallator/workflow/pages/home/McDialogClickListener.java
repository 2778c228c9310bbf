/*
 * Handles the two buttons of a dialog opened from the begin button's listener, with kind picking
 * the branch. The print branch starts the photo selection flow on the owner's activity and records
 * a menu click and a dialog event. The product branch turns off dynamic mode on the helper, hands
 * the type and a begin_dlg marker to the banner click handling, and records its own event. Both
 * branches attach the model's activity name only when it is non-empty.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.alnoro.jallator.workflow.pages.home.combine.HomeEventManager;
import com.alnoro.jallator.workflow.pages.upsell.McType;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.android.GestureUtil;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeDataHelper;

import java.util.HashMap;

public final class McDialogClickListener implements DialogInterface.OnClickListener {

    // 0: normal print button, otherwise: mc product button
    public final int kind;
    public final BeginButtonClickListener owner;
    public final McType mcType;
    public final McActivityModel activityModel;

    public McDialogClickListener(BeginButtonClickListener owner, McType mcType, McActivityModel activityModel, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.mcType = mcType;
        this.activityModel = activityModel;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                StartActivity.startSelectPhotoFlow(owner.activity);
                McTrackingUtils.trackMcMenuHomeClick(HomeEventManager.getMcType(),
                        McTrackingUtils.getHomeClickEventName(mcType));
                // When the activity name is empty the map stays empty, so the event is sent with
                // no extras at all.
                HashMap printParams = new HashMap<>();
                if (!TextUtils.isEmpty(activityModel.getActivityName()))
                    printParams.put("activity_name", activityModel.getActivityName());
                TrackRepository.getInstance().trackEventWithExtras("click_dialog_button_normal_print", printParams, null);
                return;
            }
            default:
                // A tap reported as a fast double click does nothing here, so a repeated tap
                // neither routes twice nor logs a second event. The print branch has no such
                // check.
                if (!GestureUtil.isFastDoubleClick()) {
                    McRibDeluxeDataHelper.getInstance().setDynamicEnabled(false);
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("begin_dlg", 1);
                    HomeEventManager.onMcBannerClick(owner.activity, mcType, map);
                    HashMap dialogParams = new HashMap<>();
                    if (!TextUtils.isEmpty(activityModel.getActivityName()))
                        dialogParams.put("activity_name", activityModel.getActivityName());
                    TrackRepository.getInstance().trackEventWithExtras("click_dialog_button_mcproduct", dialogParams, null);
                }
                return;
        }
    }
}
