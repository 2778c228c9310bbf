/*
 * Serves a read-only, single-row view of saved auto-login data to other apps as a content
 * provider. A static block registers user_info/# under the fixed authority from getFPPackageName()
 * with match code 1. query answers only that match, reading each field first from the secure
 * auto-login store and then from the plain pref_autologin preferences. insert, update, delete and
 * getType are no-ops returning null or 0.
 */
package com.alnoro.jallator.secure.preferences;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.database.SecurePreferences;
import com.alnoro.wrenda.commonlibrary.sharedpreference.SecurePreferenceFactory;

public class SharedInfoProvider extends ContentProvider {
    /**
     * -1 is UriMatcher.NO_MATCH, returned for any unregistered path, so match(uri) == 1 holds only
     * for user_info/ followed by a number.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(-1);

    public static String getFPPackageName() {
        return "com.zalrolix.fpie";
    }

    static {
        uriMatcher.addURI(getFPPackageName(), "user_info/#", 1);
    }

    @Override
    public final boolean onCreate() {
        return true;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Stays null for an unmatched URI or when no Context is attached, so callers then get null
        // instead of an empty cursor.
        MatrixCursor cursor = null;
        String sessionKey;
        if (uriMatcher.match(uri) == 1 && getContext() != null) {
            SecurePreferences autoLoginInfo = SecurePreferenceFactory.getAutoLoginInfo();
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("pref_autologin", 0);
            // Prefer the secure store and fall back to the plain preferences.
            sessionKey = autoLoginInfo.getString("autologin_sessionkey", null);
            // A null or empty secure value falls back to the plain store; if both lack a key, that
            // column holds null.
            if (TextUtils.isEmpty(sessionKey)) {
                sessionKey = sharedPreferences.getString("autologin_sessionkey", null);
            }
            String clientId = autoLoginInfo.getString("client_id", null);
            if (TextUtils.isEmpty(clientId)) {
                clientId = sharedPreferences.getString("client_id", null);
            }
            String country = autoLoginInfo.getString("country", null);
            if (TextUtils.isEmpty(country)) {
                country = sharedPreferences.getString("country", null);
            }
            String language = autoLoginInfo.getString("launguage", null);
            if (TextUtils.isEmpty(language)) {
                language = sharedPreferences.getString("launguage", null);
            }
            String email = autoLoginInfo.getString("email", null);
            if (TextUtils.isEmpty(email)) {
                email = sharedPreferences.getString("email", null);
            }
            // addRow fills by position and this column order differs from the order the values
            // were read, so the row array must follow this list.
            cursor = new MatrixCursor(new String[]{"client_id", "autologin_sessionkey", "country", "email", "launguage"});
            cursor.addRow(new Object[]{clientId, sessionKey, country, email, language});
        }
        return cursor;
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
