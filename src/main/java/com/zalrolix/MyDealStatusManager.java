/*
 * Routes My Deals screen events (checkout, decline, back navigation, upsell jumps, deep links and
 * list clicks) to one process-wide listener held in a static field. Each forwarding method passes
 * its arguments unchanged to the matching listener callback. The host must register a listener
 * through setMyDealsStatusListener before these calls have any effect. With no listener, every
 * forwarding call is dropped silently, except myDealsNoThanks, which reports an error through
 * TrackRepository instead. The two enums at the end name the upsell and the action that a back or
 * no-upsell event came from.
 */
package com.zalrolix;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.zalrolix.mydeaslib.HolidaySource;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.ucd.fragment.UCDBaseFragment;

import org.json.JSONObject;

public class MyDealStatusManager {

    /**
     * Shared by all callers. It is public, so code can also assign it directly instead of using
     * the setter. Setting a new listener replaces the old one, and setting null turns forwarding
     * off.
     */
    public static MyDealsStatusListener listener;

    public static void doClickMyDealsListItem(MD_UPSELL_TYPE mdUpsellType) {
        if(listener != null)
            listener.onClickListItem();
    }

    public static void handleMCProductDeeplink(Intent intent) {
        if (listener != null) {
            listener.onDeeplink(intent);
        }
    }

    public static void myDealsCheckOut(FragmentActivity activity, boolean fromPA) {
        if (listener != null) {
            listener.onCheckOut(activity, fromPA);
        }
    }

    public static void myDealsNoThanks(FragmentActivity activity) {
        if (listener != null) {
            listener.onNoThanks(activity);
        } else {
            // A missing listener here is recorded as an error rather than ignored, so a decline
            // with no handler leaves a trace in tracking.
            TrackRepository.getInstance().trackError("myDealsNoThanksNull", new RuntimeException("myDealsNoThanks"));
        }
    }

    /**
     * Convenience overload: both reason arguments reach onBack as null, so listener
     * implementations must accept null types.
     */
    public static void myDealsBack(Activity activity) {
        if (listener != null) {
            listener.onBack(activity, null, null);
        }
    }

    public static void myDealsBack(Activity activity, GoBackUpSellType goBackUpSellType, GoBackActionType actionType) {
        if (listener != null) {
            listener.onBack(activity, goBackUpSellType, actionType);
        }
    }

    public static void backHome(Activity activity, GoBackUpSellType goBackUpSellType) {
        if (listener != null) {
            listener.onBackHome(activity, goBackUpSellType);
        }
    }

    public static void checkNoUpsell(GoBackUpSellType goBackUpSellType, GoBackActionType actionType) {
        if (listener != null) {
            listener.onNoUpsell(goBackUpSellType, actionType);
        }
    }

    public static void myDealsGoFPUpsell(Activity activity, MD_UPSELL_TYPE upSellType, HolidaySource holidaySource, boolean fromPA, COME_FROM comeFrom) {
        if (listener != null) {
            listener.onGoFPUpsell(activity, upSellType, holidaySource, fromPA, comeFrom);
        }
    }

    public static MyDealsStatusListener getMyDealsStatusListener() {
        return listener;
    }

    public static void setMyDealsStatusListener(MyDealsStatusListener statusListener) {
        listener = statusListener;
    }

    /**
     * Only the first four callbacks must be implemented; the rest default to no-ops. As a result,
     * backHome, checkNoUpsell, handleMCProductDeeplink and doClickMyDealsListItem do nothing
     * unless the listener overrides them.
     */
    public interface MyDealsStatusListener {
        void onCheckOut(FragmentActivity activity, boolean fromPa);

        void onNoThanks(FragmentActivity activity);

        void onBack(Activity activity, GoBackUpSellType upSellType, GoBackActionType actionType);

        void onGoFPUpsell(Activity activity, MD_UPSELL_TYPE upSellType, HolidaySource holidaySource, boolean fromPa, COME_FROM comeFrom);

        default void onBackHome(Activity activity, GoBackUpSellType upSellType) {
        }

        default void onNoUpsell(GoBackUpSellType upSellType, GoBackActionType actionType) {
        }


        default void onDeeplink(Intent intent) {
        }

        default void onClickListItem() {}
    }

    public static void pullCurrentItemData(@Nullable JSONObject data) {

    }

    public static void notifyActivityCreated(FragmentActivity activity, UCDBaseFragment baseFragment,
                                             MDProductFactory.MDProductInfo productInfo) {

    }

    public static void notifyActivityCreated(FragmentActivity activity) {

    }

    public static void notifyActivityDestroy(Activity activity) {

    }

    /**
     * Names which upsell a back, back-home or no-upsell event came from; passed to the listener
     * untouched.
     */
    public enum GoBackUpSellType {PCU, PCA, BC_WELCOME, PBInFP, SCHNORRERS}

    /**
     * The choice the user made on leaving the upsell, also passed to the listener untouched.
     */
    public enum GoBackActionType {GET_APP, NO_THANKS}
}
