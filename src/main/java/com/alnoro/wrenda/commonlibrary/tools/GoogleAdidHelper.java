/*
 * Holds the Google advertising id and its limit-tracking flag in static fields. startGetGAIDTask
 * fetches them on an IO thread, stores them, and then reports the id from the main thread as a
 * client track event. Until that fetch succeeds, the id is null and the limit flag is false, which
 * is what FacebookEventHelper reads.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;

public class GoogleAdidHelper {
    public static String googleAdvertisingId;
    public static boolean limitAdTracking;
    public static String getGoogleAdvertisingId() {
        return googleAdvertisingId;
    }

    public static boolean isIsLimitAdTracking() {
        return limitAdTracking;
    }

    public static void setGoogleAdvertisingId(String googleAdvertisingId) {
        GoogleAdidHelper.googleAdvertisingId = googleAdvertisingId;
    }

    public static void setIsLimitAdTracking(boolean limitAdTracking) {
        GoogleAdidHelper.limitAdTracking = limitAdTracking;
    }

    public static void startGetGAIDTask() {
        // The fetch runs only while no id is stored, but calls made before the first fetch
        // finishes each start their own fetch.
        if (TextUtils.isEmpty(getGoogleAdvertisingId())) {
            Observable.just(true)
                    .map(x -> {
                        try {
                            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(
                                AppInfo.getThisActivity());
                            setGoogleAdvertisingId(info.getId());
                            setIsLimitAdTracking(info.isLimitAdTrackingEnabled());
                            return StringUtil.notNull(getGoogleAdvertisingId());
                        } catch (Exception exception) {
                            LoggerUtil.logException("exception:", exception);
                        }

                        return "";
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(
                            new Observer<String>() {
                                @Override
                                public final void onSubscribe(Disposable d) {}

                                @Override
                                public final void onNext(String googleAdId) {
                                    HashMap<String, Object> params = new HashMap<>();
                                    params.put("ttxx", googleAdId);
                                    TrackRepository.getInstance()
                                            .trackClientEventWithParams("adjust_adid_debug", params, null);
                                }

                                @Override
                                public final void onError(Throwable e) {}

                                @Override
                                public final void onComplete() {}
                            });
        }
    }
}
