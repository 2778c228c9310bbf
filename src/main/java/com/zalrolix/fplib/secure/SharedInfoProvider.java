/*
 * Read-only content provider that returns one row of saved auto-login data (client id, session
 * key, country, email, language) to queries on the user_info path. Each value comes from the
 * secure preference store first and, if empty, from the private pref_autologin file, so data saved
 * in either place is found. Insert, update and delete change nothing, and getType returns null.
 */
package com.zalrolix.fplib.secure;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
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
	 * A UriMatcher matches its input against a set of pre-defined Uri patterns.
	 * Each Uri pattern may end in a wildcard. If the input matches what's
	 * preceding the wildcard, its match-code is returned along with the wildcard
	 * part.
	 */
	public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		uriMatcher.addURI("com.zalrolix.fplib", "user_info/#", 1);
	}

	@Override
	public final int delete(Uri uri, String selection, String[] selectionArgs) {
		// Not supported.
		return 0;
	}

	@Override
	public final String getType(Uri uri) {
		return null;
	}

	@Override
	public final Uri insert(Uri uri, ContentValues values) {
		// Not supported.
		return null;
	}

	@Override
	public final boolean onCreate() {
		return true;
	}

	@Override
	public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		switch (uriMatcher.match(uri)) {
			case 1:
				// A provider not yet attached to a context has no preference files to read.
				if( getContext() == null )
					return null;
				SecurePreferences mPrefs = SecurePreferenceFactory.getAutoLoginInfo();
				SharedPreferences mPrefs_old = getContext().getSharedPreferences("pref_autologin", Context.MODE_PRIVATE);
				// Go by the keys, not the local names: client_id holds the session key and user_id
				// holds the client_id entry.
				String client_id = mPrefs.getString("autologin_sessionkey",null);
				String sessionkey = TextUtils.isEmpty(client_id) ?
						mPrefs_old.getString("autologin_sessionkey",null) : client_id;
				String user_id = mPrefs.getString("client_id",null);
				if( TextUtils.isEmpty(user_id) )
					user_id = mPrefs_old.getString("client_id",null);
                String country = mPrefs.getString("country",null);
                if( TextUtils.isEmpty(country) )
                    country = mPrefs_old.getString("country",null);
                // The key launguage is used both to read storage and as the cursor column, so
                // callers must request that exact spelling.
                String language = mPrefs.getString("launguage",null);
                if( TextUtils.isEmpty(language) )
                    language = mPrefs_old.getString("launguage",null);
                String email = mPrefs.getString("email",null);
                if( TextUtils.isEmpty(email) )
                    email = mPrefs_old.getString("email",null);
				// Column order must match the value order in addRow below, where email precedes
				// launguage.
				MatrixCursor cursor = new MatrixCursor(new String[]{
						"client_id",
						"autologin_sessionkey",
                        "country",
                        "email",
                        "launguage" });
				cursor.addRow(new Object[]{user_id, sessionkey, country , email,language});
				return cursor;
			default:
				return null;
		}
	}

	@Override
	public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Not supported.
		return 0;
	}

}
