/*
 * Handles button clicks in the upsell dialogs on the calendar size screen, covering a larger size,
 * the glossary add-on and the gift mailer. The action type picks the offer and whether it was
 * taken or declined. Glossary and mailer clicks set the matching enabled flag on the
 * CALPhotoBookManager singleton and store the upselling key. Every click dismisses the dialog and
 * asks the activity to run the next PO action for that offer, and most also send an analytics
 * event naming the offer and the choice.
 */
package com.zalrolix.calendar.workflow.pages.selectsize;

import android.view.View;

import com.jallator.shippingaddress.view.fragment.editui.FilterPredicate;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.workflow.pages.designphotobook.CalAddAnotherDialog;

public final class CALUpsellDialogClickListener implements View.OnClickListener {
    /**
     * 0 takes the size upgrade, 1 takes the glossary, 2 declines it with an event, 3 declines it
     * without one, 4 takes the mailer, 5 declines it with an event, and any other value declines
     * the mailer without one.
     */
    public final int actionType;
    public final CALSelectSizeActivity activity;
    public final CalAddAnotherDialog dialog;
    public final String upsellingKey;

    /**
     * This constructor always sets action type 0, the size-upgrade branch.
     */
    public CALUpsellDialogClickListener(CALSelectSizeActivity activity, CalAddAnotherDialog dialog, String key) {
        this.actionType = 0;
        this.activity = activity;
        this.dialog = dialog;
        this.upsellingKey = key;
    }

    /**
     * The key comes before the dialog here, the reverse of the other constructor.
     */
    public CALUpsellDialogClickListener(CALSelectSizeActivity activity, String key, CalAddAnotherDialog dialog, int actionType) {
        this.actionType = actionType;
        this.activity = activity;
        this.upsellingKey = key;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        final int defaultIndex = CALSelectSizeActivity.defaultIndex;
        final CALSelectSizeActivity activity = this.activity;
        final String key = this.upsellingKey;

        switch (this.actionType) {
            case 0: {
                this.dialog.dismiss();
                // The first book size that passes FilterPredicate with the key and 2 is handed to
                // BookSizeSelectConsumer with the activity and 7; if none passes, nothing is
                // handed on, but the event and the next step still run.
                activity.bookSizeInfos.stream().filter(new FilterPredicate(key, 2)).findFirst()
                        .ifPresent(new com.google.mediapipe.tasks.vision.facelandmarker.BookSizeSelectConsumer(activity, 7));
                AmplitudePlanEventHelper.poOptionClicked("calendar_upgrade_size", "Upgrade Now");
                activity.runNextPoAction(CALBaseSelectBookSizeActivity.SelectCalendarPOType.UpgradeToLargeSize);
                return;
            }
            case 1: {
                CALPhotoBookManager.getInstance().setGlossaryEnabled(true);
                // The key is persisted only when isSAApp returns true; otherwise only the
                // manager's glossary flag changes.
                if (AppInfo.isSAApp()) {
                    PersistData.instance().putString("calendar_gift_glossary_upselling_key", key);
                }
                Log.i("CALMailerPOEventManager", "onAddMailerClicked");
                // Accepting closes the dialog before asking for the next step, while the decline
                // branches ask first and close afterwards.
                this.dialog.dismiss();
                activity.runNextPoAction(CALBaseSelectBookSizeActivity.SelectCalendarPOType.Glossary);
                AmplitudePlanEventHelper.poOptionClicked("gift_glossary", "Upgrade Now");
                return;
            }
            case 2: {
                CALPhotoBookManager.getInstance().setGlossaryEnabled(false);
                if (AppInfo.isSAApp()) {
                    PersistData.instance().putString("calendar_gift_glossary_upselling_key", key);
                }
                Log.i("CALMailerPOEventManager", "onNoThanksClicked");
                activity.runNextPoAction(CALBaseSelectBookSizeActivity.SelectCalendarPOType.Glossary);
                this.dialog.dismiss();
                AmplitudePlanEventHelper.poOptionClicked("gift_glossary", "No Thanks");
                return;
            }
            case 3: {
                CALPhotoBookManager.getInstance().setGlossaryEnabled(false);
                if (AppInfo.isSAApp()) {
                    PersistData.instance().putString("calendar_gift_glossary_upselling_key", key);
                }
                Log.i("CALMailerPOEventManager", "onNoThanksClicked");
                activity.runNextPoAction(CALBaseSelectBookSizeActivity.SelectCalendarPOType.Glossary);
                this.dialog.dismiss();
                return;
            }
            case 4: {
                CALPhotoBookManager.getInstance().setGiftMailerEnabled(true);
                // Every mailer branch stores the key on the manager, whether the mailer is taken
                // or declined.
                CALPhotoBookManager.getInstance().setGiftMailerUpsellingKey(key);
                Log.i("CALMailerPOEventManager", "onAddMailerClicked");
                this.dialog.dismiss();
                activity.runNextPoAction(CALBaseSelectBookSizeActivity.SelectCalendarPOType.Mailer);
                AmplitudePlanEventHelper.poOptionClicked("gift_mailer", "Upgrade Now");
                return;
            }
            case 5: {
                CALPhotoBookManager.getInstance().setGiftMailerEnabled(false);
                CALPhotoBookManager.getInstance().setGiftMailerUpsellingKey(key);
                Log.i("CALMailerPOEventManager", "onNoThanksClicked");
                activity.runNextPoAction(CALBaseSelectBookSizeActivity.SelectCalendarPOType.Mailer);
                this.dialog.dismiss();
                AmplitudePlanEventHelper.poOptionClicked("gift_mailer", "No Thanks");
                return;
            }
            // Behaves like type 5 but sends no analytics event.
            default: {
                CALPhotoBookManager.getInstance().setGiftMailerEnabled(false);
                CALPhotoBookManager.getInstance().setGiftMailerUpsellingKey(key);
                Log.i("CALMailerPOEventManager", "onNoThanksClicked");
                activity.runNextPoAction(CALBaseSelectBookSizeActivity.SelectCalendarPOType.Mailer);
                this.dialog.dismiss();
            }
        }
    }
}
