/*
 * Keeps the configuration for a third-party messaging SDK and shows that SDK's creative over
 * StartActivity no more than once every `frequency` sessions. The creative is triggered by
 * showCreative. It takes the view from triggerViewRef and posts a runnable that runs one second
 * later. The runnable reads the persisted session counter, skips the creative if another overlay
 * is up, otherwise builds and triggers a creative when the count is a multiple of `frequency`, and
 * then increments the counter. initSDK must run first for a creative to be built. Without it, only
 * the tracking events fire.
 */
package com.alnoro.jallator.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.jalnera.androidsdk.AttentiveConfig;
import com.jalnera.androidsdk.creatives.Creative;
import com.jalnera.androidsdk.creatives.CreativeTriggerCallback;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SMSNativeSDKHelper {
    // single instance
    public static final class SMSNativeSDKHelperHolder {
        /**
         * The holder class is initialized on the first getInstance call, and JVM class
         * initialization makes that single creation thread-safe without locking.
         */
        public static final SMSNativeSDKHelper instance = new SMSNativeSDKHelper();
    }

    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    @SuppressWarnings("FieldCanBeLocal") public static final AttentiveConfig.Mode mode = AttentiveConfig.Mode.PRODUCTION;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * showCreative sets this before posting, so while it stays true, repeated calls post nothing
     * more.
     */
    public boolean creativeScheduled = false;
    /**
     * Raw reference that showCreative casts to View. It is held weakly so that this process-wide
     * singleton does not keep the view or its activity alive.
     */
    public WeakReference triggerViewRef;
    /**
     * Replaced on each trigger, and the previous creative is destroyed first.
     */
    public Creative creative;
    /**
     * Written by initSDK and read inside the posted runnable, so volatile makes the write visible
     * there.
     */
    public volatile AttentiveConfig attentiveConfig;

    /**
     * Values below 1 are raised to 1 when used, which keeps the modulo below from dividing by
     * zero.
     */
    public int frequency = 2;


    public static SMSNativeSDKHelper getInstance() {
        return SMSNativeSDKHelperHolder.instance;
    }

    /** Makes the SDK's config, which the creative and the user identification need. */
    public final void initSDK(Context context) {
        // The application context is used because this singleton outlives any single activity.
        attentiveConfig = new AttentiveConfig(context.getApplicationContext(), mode);
    }

    public final void setFrequency(int num) {
        frequency = num;
    }
    public final void showCreative() {
        final View view;
        if (triggerViewRef != null && triggerViewRef.get() != null) {
            view = (View) triggerViewRef.get();
        } else {
            view = null;
        }
        if (view != null) {
            Context context = view.getContext();
            // The creative is only attempted when the view belongs to StartActivity. Any other
            // context makes the call do nothing.
            if (context instanceof StartActivity) {
                final StartActivity activity = (StartActivity) context;
                try {
                    if (!this.creativeScheduled) {
                        // The flag is set before posting, so calls made during the one-second
                        // delay do not schedule a second runnable.
                        this.creativeScheduled = true;
                        view.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                // display creative only once every `frequency` sessions (anti-spam trigger)
                                int cnt = PersistData.instance().prefs.getInt("session_count", 0);
                                if(frequency < 1) frequency = 1;
                                // With frequency 2, counts 0, 1, 2 and 3 show the creative at 0
                                // and 2 only.
                                if(cnt % frequency == 0) {
                                    if (POStatusManager.isPromoOverlayShown || POStatusManager.isDeepLinkOverlayShown || POStatusManager.isMcPoShowing) {
                                        // Returning here also skips the counter increment below,
                                        // so a session blocked by another overlay is not counted.
                                        return;
                                    }
                                    // If there is no config, the creative is skipped but the show
                                    // events below are still tracked.
                                    if (SMSNativeSDKHelper.this.attentiveConfig != null) {
                                        try {
                                            if (SMSNativeSDKHelper.this.creative != null) {
                                                SMSNativeSDKHelper.this.creative.destroy();
                                            }

                                            SMSNativeSDKHelper.this.creative = new Creative(SMSNativeSDKHelper.this.attentiveConfig, view, activity);
                                            SMSNativeSDKHelper.this.creative.trigger(new CreativeTriggerCallback() {
                                                @Override
                                                public void onOpen() {
                                                }

                                                @Override
                                                public void onCreativeNotOpened() {
                                                    // Of the four callbacks, only a creative that fails
                                                    // to open produces a tracking event.
                                                    TrackRepository.getInstance().trackEventWithExtras("attentive_not_opened", null, null);
                                                }

                                                @Override
                                                public void onClose() {
                                                }

                                                @Override
                                                public void onCreativeNotClosed() {
                                                }
                                            }, null);
                                        } catch (Exception e) {
                                            // A failure while building or triggering the creative
                                            // is logged, and tracking still runs afterward.
                                            LoggerUtil.logException("exception", e);
                                        }
                                    }
                                    // track show event
                                    TrackRepository.trackEventWithScreenParams("home_view", "sms_po", "");
                                    AmplitudeEventHelper.smsOverlayDisplayed("home");
                                }
                                // record the app sessions
                                PersistData.instance().putInt(cnt + 1, "session_count");
                            }
                        }, 1000L);
                    }
                } catch (Exception e) {
                    LoggerUtil.logException("exception", e);
                }
            }
        }
    }
}
