/*
 * Handles clicks on the add-another dialog's controls. One listener class serves several buttons,
 * and the int given at construction picks the action in onClick. The branches read state held on
 * the shared AddAnotherDialog (trackingSent, trackingParam, skuLoaded, clickCallBack), then
 * dismiss the dialog, report analytics or notify its ClickCallBack, depending on the branch.
 */
package com.zalrolix.views;

import android.view.View;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;

public final class AddAnotherClickListener implements android.view.View.OnClickListener {
    // 0: 再加一个, 1: 不用了, 3: 关闭回调, 其他: 关闭弹窗
    public final int classId;
    public final AddAnotherDialog dialog;

    public AddAnotherClickListener(AddAnotherDialog dialog, int classId) {
        this.classId = classId;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.classId) {
            case 0: {
                // Product-specific events fire only while trackingSent is false and the helper
                // call returns non-null. The product type's ordinal chooses the event, and any
                // other ordinal sends none.
                if (!dialog.trackingSent && com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.B() != null) {
                    int ordinal = MDUpsellManager.getInstance().getProductType().ordinal();
                    if (ordinal == 22) {
                        TrackRepository.getInstance().trackEvent("click_add_another_mask", null, null);
                    } else if (ordinal == 23) {
                        TrackRepository.getInstance().trackEvent("click_add_another_popsocket", null, null);
                    } else if (ordinal == 26) {
                        McTrackingUtils.trackMcMenuAddAnother("click_add_another_dynamic");
                    }
                }
                // Sent whenever a tracking param is set, whatever trackingSent holds.
                AddAnotherDialog.AddAnotherTrackingParam param = dialog.trackingParam;
                if (param != null) {
                    AmplitudePlanEventHelper.poOptionClicked(param.trackName, param.trackTitle);
                }
                // The dialog stays open until skuLoaded is set, but the callback below still runs.
                if (dialog.skuLoaded) {
                    dialog.dismiss();
                }
                AddAnotherDialog.ClickCallBack callBack = dialog.clickCallBack;
                if (callBack != null) {
                    // true marks the accept choice; the decline branch passes false.
                    callBack.onStateChanged(true);
                    // Nested under the callback check, so this event is skipped when no callback
                    // is registered.
                    if (!dialog.trackingSent && AppInfo.isFPApp()) {
                        McTrackingUtils.ampTrackMcMenuBuyMorePOCtaClicked();
                    }
                }
                return;
            }
            case 1: {
                if (dialog.skuLoaded) {
                    dialog.dismiss();
                }
                AddAnotherDialog.AddAnotherTrackingParam param = dialog.trackingParam;
                if (param != null) {
                    // The decline always reports the fixed title "No Thanks" instead of the
                    // param's trackTitle.
                    AmplitudePlanEventHelper.poOptionClicked(param.trackName, "No Thanks");
                }
                AddAnotherDialog.ClickCallBack callBack = dialog.clickCallBack;
                if (callBack != null) {
                    callBack.onStateChanged(false);
                    if (!dialog.trackingSent && AppInfo.isFPApp()) {
                        McTrackingUtils.ampTrackMcMenuBuyMorePONoThanksClicked();
                    }
                }
                return;
            }
            // Dismisses unconditionally, the same as the default branch.
            case 2:
                dialog.dismiss();
                return;
            case 3: {
                AddAnotherDialog.ClickCallBack callBack = dialog.clickCallBack;
                if (callBack != null) {
                    // Only notifies the callback; the dialog is not dismissed here.
                    callBack.onDismiss();
                }
                return;
            }
            default:
                dialog.dismiss();
                return;
        }
    }
}
