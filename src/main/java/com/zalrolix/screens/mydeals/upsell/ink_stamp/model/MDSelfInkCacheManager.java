/*
 * Keeps the process-wide state of the self-ink stamp upsell: the holiday last seen, the user's
 * last choice and where the offer came from. The first two are also persisted under keys passed
 * through MDSelfInkStampAddPrefix.addPrefix. getInstance seeds the defaults. recordChoice and
 * trackView report to the server asynchronously and only log the outcome. The static
 * clearCardItems removes cached cart files and drops the cart's in-memory instance.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.model;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.mydeaslib.HolidaySource;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.MDSelfInkStampAddPrefix;

import org.json.JSONObject;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;

public class MDSelfInkCacheManager {

    public int lastClicked; // 0:not clicked, 1:no thanks, 2:save for later, 3:purchased
    public String lastHolidayId;
    /**
     * Sent by name with every view track; getInstance starts it at pcu, and trackView skips the
     * request while it is null.
     */
    public HolidaySource holidaySource;


    public static MDSelfInkCacheManager instance = null;

    /**
     * Creates the instance lazily and reuses it afterwards. Creation also resets the persisted
     * "hasHCPCUShown" flag to false, so that reset happens again whenever instance has been set
     * back to null.
     */
    public static MDSelfInkCacheManager getInstance() {
        if (instance == null) {
            MDSelfInkCacheManager manager = new MDSelfInkCacheManager();
            manager.lastClicked = 0;
            manager.holidaySource = HolidaySource.pcu;
            PersistData.instance().prefs.putBoolean(MDSelfInkStampAddPrefix.getInstance().addPrefix("hasHCPCUShown"), false);
            instance = manager;
        }
        return instance;
    }

    public static void clearCardItems() {
        try {
            // Resets the overlay prompt flag first, so it is cleared even if the file work below
            // fails.
            PersistData.instance().putBoolean(MDSelfInkStampAddPrefix.getInstance().addPrefix("kOverlayDialogPrompted"), false);
            String cacheDirectory = MDSelfInkStampCart.getInstance().getCacheDirectory(AppInfo.getApplication());
            File dir = new File(cacheDirectory);
            if (dir.exists() && dir.isDirectory()) {
                // Only .csl and .psl files are removed; other files and subfolders in the cache
                // directory stay.
                String[] files = dir.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".csl");
                    }
                });
                for (String file : files) {
                    // A failure on one file is logged and the loop moves on to the next.
                    try {
                        File f = new File(dir + "/" + file);
                        f.delete();
                    } catch (Exception e) {
                        LoggerUtil.logException("exception", e);
                    }
                }

                files = dir.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".psl");
                    }
                });
                for (String file : files) {
                    try {
                        File f = new File(dir + "/" + file);
                        f.delete();
                    } catch (Exception e) {
                        LoggerUtil.logException("exception", e);
                    }
                }
            }
        }catch (Exception e){
            // Any exception above lands here, including the one thrown when dir.list returns null.
            // The fallback then deletes the whole "sis_HolidayCardItems" path in the app's files
            // directory, recursively.
            LoggerUtil.logException("exception", e);
            String dataPath = AppInfo.getApplication().getFileStreamPath(TextUtils.concat("sis_", "HolidayCardItems", "").toString()).getPath();
            File path = new File(dataPath);
            recursionDeleteFile(path);
        }finally {
            // clear live data
            MDSelfInkStampCart.cartInstance = null;
        }
    }

    /**
     * Deletes depth-first, children before their directory, because a directory can only be
     * deleted once it is empty. Delete results are ignored. A path that is neither a file nor a
     * directory, such as one that does not exist, is left alone.
     */
    public static void recursionDeleteFile(File file){
        if(file.isFile()){
            file.delete();
            return;
        }
        if(file.isDirectory()){
            File[] childFile = file.listFiles();
            if(childFile == null || childFile.length == 0){
                file.delete();
                return;
            }
            for(File f : childFile){
                recursionDeleteFile(f);
            }
            file.delete();
        }
    }

    public void recordChoice(String holidayId, int choice) {
        // Posts only for a non-null holiday whose id or choice changed. For example, with
        // lastHolidayId "h1" and lastClicked 2, recordChoice("h1", 2) sends nothing, while
        // recordChoice("h1", 3) sends PURCHASED.
        if (holidayId != null && (!holidayId.equals(lastHolidayId) || choice != lastClicked)) {
            PersistData.instance().putString(MDSelfInkStampAddPrefix.getInstance().addPrefix("lastHolidayId"), holidayId);
            lastHolidayId = holidayId;
            // Only 1, 2 and 3 map to named choices; 0 and any other value are reported as SEEN.
            String choiceType = (choice==1 ? "NOTHANKS" : (choice==2 ? "SAVE4LATER" : (choice==3 ? "PURCHASED" : "SEEN")));
            HashMap<String, String> map = new HashMap<>();
            map.put("holiday_id", holidayId);
            map.put("choice_type", choiceType);
            ApiClient.request(ApiClient.getService(FPApiStores.class).trackingHolidayCardChoice(map), new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    Log.d("UPDATE_CUSTOM_TYPE", "SUCCESS");
                }

                @Override
                public void onFailure(String msg) {
                    UpsellInlineHelper.D("FAILED", msg, "UPDATE_CUSTOM_TYPE");
                }

                @Override
                public void onFinish() {
                }
            });
        }

        // Runs on every call, even with a null holiday, so the stored and in-memory last choice
        // always follow the latest call.
        PersistData.instance().putInt(choice, MDSelfInkStampAddPrefix.getInstance().addPrefix("lastClicked"));
        lastClicked = choice;
    }

    /**
     * Over the self-ink stamp welcome screen, the stamp PCU alert with the title and message the
     * account's consts give (PreferencesRepository); nothing when no holiday is on offer or the
     * screen is closing. A failure to show is only logged.
     */
    public void showPCUAlertDialog(Activity activity, String holidayId) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(holidayId)) {
            return;
        }
        try {
            // A null listener on the OK button just closes the dialog.
            new AlertDialog.Builder(activity)
                    .setTitle(PreferencesRepository.getDialogTitleForStampPCU())
                    .setMessage(PreferencesRepository.getDialogMessageForStampPCU())
                    .setPositiveButton(R.string.TXT_OK, null)
                    .create().show();
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        }
    }

    public void trackView(String holidayId) {
        // Both values are needed because the request carries the holiday id together with the
        // source's enum name, which is pcu unless changed.
        if (holidayId == null || holidaySource == null) return;

        // Post to server for tracking the view
        ApiClient.request(ApiClient.getService(FPApiStores.class).trackingHolidayCardView(holidayId, holidaySource.name()), new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.d("trackHolidayCardView", "SUCCESS");
            }

            @Override
            public void onFailure(String msg) {
                Log.d("trackHolidayCardView", "FAILED");
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
