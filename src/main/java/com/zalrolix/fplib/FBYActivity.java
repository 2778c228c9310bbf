/*
 * Abstract base activity that keeps the window fullscreen only in landscape, re-applies the
 * country locale on configuration change and keeps a local image-update receiver registered
 * through MediaStoreImageUpdateManager from onCreate and onResume until onDestroy. The landscape
 * field records the orientation last applied, so the fullscreen flag is added or cleared only when
 * it changes. Screen tracking and live-chat help are passed on to shared helpers.
 * showNotificationDialog, resizePromoOverlayDialog and getAdditionalTrackParams are empty hooks
 * for subclasses, run on each resume, each configuration change and each trackEnterScreen.
 */
package com.zalrolix.fplib;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fp.commonbusiness.livechat.LiveChatManager;
import com.alnoro.jallator.MediaStoreImageUpdateManager;
import com.zalrolix.utils.ChatUtils;

import java.util.Map;

public abstract class FBYActivity extends BaseActivity {
    private static final String TAG = "FBYActivity";

    /**
     * True while this class has FLAG_FULLSCREEN set; onCreate sets it from the starting
     * configuration and onConfigurationChanged compares against it.
     */
    private boolean landscape = false;


    protected MediaStoreImageUpdateManager.LocalImageUpdateReceiver mLocalImageUpdateReceiver;

    @Override
    public void release() {
    }

    public void trackEnterScreen(String stageName) {
        TrackRepository.getInstance().trackEnterScreenWithParams(stageName, getAdditionalTrackParams(), null);
    }

    public Map<String, Object> getAdditionalTrackParams() {
        // The default adds no extra tracking params; override this to attach screen-specific ones.
        return null;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The locale manager may be absent, and the locale is enforced only when one is set.
        if(AppInfo.getLocaleManager()!=null) {
            AppInfo.getLocaleManager().enforceCountryLocale(this);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Example: going from portrait to landscape adds the flag once, and a second landscape
            // change leaves the window alone and only keeps landscape true.
            if(!landscape) this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            landscape = true;
        } else {
            if(landscape) this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            landscape = false;
        }

        // This hook is empty here and runs on every configuration change, after the fullscreen
        // state is updated.
        resizePromoOverlayDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onApplyWindowInsets onCreate: ");
        registerLocalImageUpdateReceiver();

        // The flag is set from the starting orientation here because onConfigurationChanged only
        // reacts to later changes.
        int ori = this.getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE ) {
            landscape = true;
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else{
            landscape = false;
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered most recently and nulls the field; only a new
        // register call brings updates back.
        unregisterLocalImageUpdateReceiver();

    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "onApplyWindowInsets onResume: ");
        showNotificationDialog();
        // Runs on every resume as well as in onCreate; each call replaces
        // mLocalImageUpdateReceiver with a new instance, which the manager then holds
        // in place of the one before, so the screen on top gets the updates again.
        registerLocalImageUpdateReceiver();
    }

    public void showNotificationDialog(){

    }

    public void resizePromoOverlayDialog(){

    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onApplyWindowInsets onStart: ");
    }


    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onApplyWindowInsets onStop: ");
    }

    public void registerLocalImageUpdateReceiver(){
        mLocalImageUpdateReceiver = new MediaStoreImageUpdateManager.LocalImageUpdateReceiver(this);
        MediaStoreImageUpdateManager.registerLocalImageUpdateReceiver(this, mLocalImageUpdateReceiver);
    }


    public void unregisterLocalImageUpdateReceiver() {
        MediaStoreImageUpdateManager.unregisterLocalImageUpdateReceiver(this, mLocalImageUpdateReceiver);
        mLocalImageUpdateReceiver = null;
    }

    @Override
    public boolean shouldRequestPortraitOrientation(){
        // Portrait is requested unless the device may be a tablet.
        return  !DeviceUtil.isPossibleTabletDevice(this);
    }

    public void startLiveChatActivity(LiveChatParams model) {
        LiveChatManager.showHelpBottomSheet(this, model);
    }

    /**
     * Overload that shows the help sheet on a given activity instead of this one.
     */
    public void startLiveChatActivity(BaseActivity baseActivity , LiveChatParams model) {
        LiveChatManager.showHelpBottomSheet(baseActivity, model);
    }

    public void addLiveChatToOptionMenu(Menu menu) {
        ChatUtils.INSTANCE.addLiveChatToMenu(menu);
    }
}
