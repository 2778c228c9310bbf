/*
 * Provides one install identifier per app, cached in a static field and stored under "client_id"
 * through PersistData. When nothing is stored, a random upper-case UUID is made, replaced by a
 * name-based UUID from the Android ID unless that option was turned off, and then persisted. In SA
 * apps, an id read from a content provider can override it. Writing resets the cache so the next
 * read reloads from storage, and clearing stores an empty value and then blocks every later write.
 */
package com.alnoro.wrenda.commonlibrary.data;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

import java.util.Locale;
import java.util.UUID;

public class InstallIDHelper {
    public static String installedId = null;
    public static boolean installedIdFromProvider = false;

    public static volatile boolean installedIdCleared = false;

    public static synchronized void clearInstalledId() {
        // The empty value must be written before the flag is set, because once installedIdCleared
        // is true, writeInstalledId returns without storing anything.
        writeInstalledId("");
        installedIdCleared = true;
    }

    public synchronized static String getInstalledId() {
        // The cache is empty on first use and after every writeInstalledId, which sets installedId
        // to null, so the stored value is read again here.
        if (TextUtils.isEmpty(installedId)) {
            String deviceId = PersistData.instance().prefs.getString("client_id", null);

            Log.i("InstallIDHelper", "PersistData getInstalledId: " + deviceId);

            if (deviceId == null || deviceId.isEmpty()) {
                // After clearInstalledId, this generated id cannot be persisted and lives only in
                // the static cache for this process.
                deviceId = UUID.randomUUID().toString().toUpperCase(Locale.US);

                if (PersistData.instance().prefs.getBoolean("use_android_id", true)) {
                    String androidId = DeviceUtil.getAndroidID(AppInfo.getApplication());
                    if (!TextUtils.isEmpty(androidId)) {
                        // nameUUIDFromBytes returns the same UUID for the same bytes, so the id is
                        // reproducible as long as the Android ID is unchanged.
                        deviceId = UUID.nameUUIDFromBytes(androidId.getBytes()).toString().toUpperCase(Locale.US);
                    }
                }

                // The write resets installedId to null, which is why the next line assigns it
                // again.
                writeInstalledId(deviceId);
            }
            installedId = deviceId;
        }

        // The provider is queried on each call until one query finds a client_id column.
        // installedIdFromProvider becomes true even if that column's value is null or empty.
        if (AppInfo.isSAApp() && !installedIdFromProvider) {
            Log.d("SA_Devid", "1 getInstalledId ---> installedId = " + installedId);

            String hdDeviceID = checkIfJallaTorDeviceIdExisted();
            // The stored id is replaced only by a non-empty provider value that differs from it
            // ignoring case.
            if (!TextUtils.isEmpty(hdDeviceID) && !hdDeviceID.equalsIgnoreCase(installedId)) {
                writeInstalledId(hdDeviceID);
                installedId = hdDeviceID;
            }
        }
        return installedId;
    }

    public synchronized static void writeInstalledId(String _installedId) {
        writeInstalledId(_installedId, false);
    }

    /**
     * The partner flag is stored next to the id, and nulling the cache makes the next
     * getInstalledId reload what was just written.
     */
    public synchronized static void writeInstalledId(String _installedId, boolean fromPartners) {

        if (installedIdCleared) {
            return;
        }

        Log.i("InstallIDHelper", "writeInstalledId: " + _installedId);

        PersistData.instance().putString("client_id", _installedId);
        PersistData.instance().putBoolean("client_id_from_partners", fromPartners);
        installedId = null;
    }

    /**
     * Only ids generated after this call are affected. An id already stored is kept.
     */
    public synchronized static void notUseAndroidId() {
        PersistData.instance().putBoolean("use_android_id", false);
    }

    public static synchronized String checkIfJallaTorDeviceIdExisted() {
        String hdDeviceId = null;

        String authority = "com.alnoro.jallator";
        String path = "user_info";
        // The provider authority and path depend on the app name, and other apps use the defaults
        // set above.
        if (AppInfo.getAppName() == APP_NAME.FPCards) {
            authority = "com.zalrolix.fpuk";
        } else if (AppInfo.getAppName() == APP_NAME.InkCards || AppInfo.getAppName() == APP_NAME.Postagram) {
            authority = "com.alnoro.jallator.customerInfoProvider";
            path = "customer_info";
        }

        Uri uri = Uri.parse("content://" + authority + "/" + path + "/0");
        Cursor m_cursor = null;
        try {
            // The query targets row 0 under the chosen path. Only the first row of the result is
            // read, and the cursor is always closed in finally.
            m_cursor = AppInfo.getApplication().getContentResolver().query(uri, new String[]{null}, null, new String[]{}, null);
            if (m_cursor != null && m_cursor.getCount() > 0 && m_cursor.moveToFirst()) {
                int columnIndex = m_cursor.getColumnIndex("client_id");
                if (columnIndex >= 0) {
                    installedIdFromProvider = true;
                    hdDeviceId = m_cursor.getString(columnIndex);
                }
            }
        } catch (Exception exception) {
            LoggerUtil.logException("exception:", exception);
        } finally {
            if (m_cursor != null) {
                m_cursor.close();
            }
        }

        return hdDeviceId;
    }

    /**
     * A few apps get a short prefix; for example, the calendar app returns "CD_" followed by the
     * install id. Every other app returns the install id unchanged.
     */
    public static String getAmplitudeDeviceId() {
        String deviceId = getInstalledId();
        if (AppInfo.getAppName() == APP_NAME.CalendarApp) {
            return "CD_" + deviceId;
        }
        if (AppInfo.getAppName() == APP_NAME.EasyTitle) {
            return "ET_" + deviceId;
        }
        if (AppInfo.getAppName() == APP_NAME.PhotoTitles) {
            return "PT_" + deviceId;
        }
        if (AppInfo.getAppName() == APP_NAME.PhotoArt) {
            return "FPA_" + deviceId;
        }

        return deviceId;
    }
}
