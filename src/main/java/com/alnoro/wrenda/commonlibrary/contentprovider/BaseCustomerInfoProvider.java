/*
 * Read-only content provider that answers one matched URI with a cursor of one row and one column
 * holding the customer base id. query() reads the id from the secure auto-login preferences and
 * falls back to the plain pref_autologin file when that value is empty. Any non-null result is
 * passed through ShadowShield before it is returned. Insert, update, delete and getType do nothing
 * and return 0 or null.
 */
package com.alnoro.wrenda.commonlibrary.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.sharedpreference.SecurePreferenceFactory;
import com.zalrolix.shadowshield.ShadowShield;

public class BaseCustomerInfoProvider extends ContentProvider {
    /**
     * Built with -1 (UriMatcher.NO_MATCH) as the root code, so any URI not registered fails the
     * code-1 check in query.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(-1);

    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public final String getType(Uri uri) {
        return null;
    }

    public final Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    public final boolean onCreate() {
        return true;
    }

    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uriMatcher.match(uri) != 1) {
            return null;
        }
        Context context = getContext();
        if (context == null) {
            return null;
        }
        String customerBaseId = SecurePreferenceFactory.getAutoLoginInfo().getString("customer_base_id", null);
        if (TextUtils.isEmpty(customerBaseId)) {
            // Mode 0 is Context.MODE_PRIVATE.
            customerBaseId = context.getSharedPreferences("pref_autologin", 0).getString("customer_base_id", null);
        }
        if (!(customerBaseId == null)) {
            customerBaseId = ShadowShield.INSTANCE.sdads("default", customerBaseId);
        }
        // The cursor always has exactly one row, which holds null when neither preference source
        // has an id.
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"5b5e33b8a5cf14df75b32409a294db9884085919"});
        matrixCursor.addRow(new Object[]{customerBaseId});
        return matrixCursor;
    }

    public final int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
