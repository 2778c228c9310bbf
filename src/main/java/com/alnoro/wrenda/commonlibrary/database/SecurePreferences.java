/*
 * Gives one preferences API over two storage back ends, chosen once per instance by an AppInfo
 * flag. The first is an EncryptedSharedPreferences file named "enc_" plus the name; the second is
 * a MoreSecurePreferences file named "more_secure_" plus the name. In the first mode, calls go
 * straight to the SharedPreferences. In the second, each key goes through encryptKey, and each
 * value is stored as encrypted text and parsed back on reads, with read failures logged and
 * returning the default. Back ends are cached by file name in static maps, so all instances for
 * one name share one back end.
 */
package com.alnoro.wrenda.commonlibrary.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.util.HashMap;


public class SecurePreferences {

	/**
	 * Fixed at construction; every method branches on it, and only the one of prefs and fallback
	 * that matches the mode is set.
	 */
	public final boolean encrypted;

	public SharedPreferences prefs = null;
	public MoreSecurePreferences fallback = null;

	/**
	 * Static caches keyed by the prefixed file name; they live as long as the process, so each
	 * file's back end is built once unless its creation failed.
	 */
	public final static HashMap<String, SharedPreferences> encryptedInstances = new HashMap<>();
	public final static HashMap<String, MoreSecurePreferences> moreSecureInstances = new HashMap<>();

	public SecurePreferences( BaseApplication app, String prefName ) {

		encrypted = AppInfo.isApplyGoogleEncryptedSharedPref();

		if ( encrypted ) {
			String preferenceName = "enc_" + prefName;

			if ( encryptedInstances.containsKey( preferenceName ) ) {
				prefs = encryptedInstances.get( preferenceName );
			} else {

				try {
					MasterKey.Builder masterKeyBuilder = new MasterKey.Builder( app );
					masterKeyBuilder.setKeyScheme( MasterKey.KeyScheme.AES256_GCM );
					// Building the master key creates or reuses its keystore entry; a failure here
					// or in create lands in the catch below.
					MasterKey masterKey = masterKeyBuilder.build();

					SharedPreferences sharedPrefs = EncryptedSharedPreferences.create(
							app,
							preferenceName,
							masterKey,
							EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
							EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
					);

					prefs = sharedPrefs;
					encryptedInstances.put( preferenceName, prefs );

				} catch ( Exception e ) {
					// On failure the error is logged and this falls back to the unprefixed, unencrypted
					// file. That result is not cached, so the next construction tries again.
					LoggerUtil.logException( "exception:", e );
					prefs = app.getSharedPreferences( prefName, Context.MODE_PRIVATE );
				}
			}
		} else {
			String preferenceName = "more_secure_" + prefName;

			if ( moreSecureInstances.containsKey( preferenceName ) ) {
				fallback = moreSecureInstances.get( preferenceName );
			} else {
				// MoreSecurePreferences does not throw when its crypto setup fails. It sets ready
				// to false and then stores keys and values as given, and that instance is still
				// cached here.
				fallback = new MoreSecurePreferences( app, preferenceName );
				moreSecureInstances.put( preferenceName, fallback );
			}
		}
	}

	public final boolean contains( String key ) {
		if ( encrypted && prefs != null && prefs.contains( key ) ) {
			return true;
		}

		// Reached when the first test fails. In encrypted mode this returns false; in fallback
		// mode it looks up the encrypted form of the key, as written by putEncrypted.
		return !encrypted && fallback != null && fallback.prefs.contains( fallback.encryptKey( key ) );
	}
	
	public final boolean getBoolean( String key, boolean defValue ) {
		if ( encrypted ) {
			if ( prefs != null ) {
				return prefs.getBoolean( key, defValue );
			}
		} else {
			if ( fallback != null ) {
				String value = fallback.prefs.getString( fallback.encryptKey( key ), null );
				// A missing or empty entry returns defValue without decrypting.
				// Boolean.parseBoolean gives true only for "true" in any case, so any other
				// decrypted text reads as false rather than as the default.
				if ( !TextUtils.isEmpty( value ) ) {
					try {
						return Boolean.parseBoolean( fallback.decrypt( value ) );

					} catch ( Throwable t ) {
                        LoggerUtil.logException("exception:", t);
                    }
				}
			}
		}

		return defValue;
	}

	public final long getLong( String key, long defValue ) {
		if ( encrypted ) {
			if ( prefs != null ) {
				return prefs.getLong( key, defValue );
			}
		} else {
			if ( fallback != null ) {
				String value = fallback.prefs.getString( fallback.encryptKey( key ), null );
				if ( !TextUtils.isEmpty( value ) ) {
					try {
						// Decrypted text that is not a decimal long throws NumberFormatException,
						// which is logged and ends in defValue.
						return Long.parseLong( fallback.decrypt( value ) );

					} catch ( Throwable t ) {
                        LoggerUtil.logException("exception:", t);
                    }
				}
			}
		}

		return defValue;
	}

	public final String getString( String key, String defValue ) {
		if ( encrypted ) {
			if ( prefs != null ) {
				return prefs.getString( key, defValue );
			}
		} else {
			if ( fallback != null ) {
				String value = fallback.prefs.getString( fallback.encryptKey( key ), null );
				// Only null is skipped here, unlike in getBoolean and getLong, so an empty stored
				// string is still passed to decrypt.
				if ( value != null ) {
					try {
						return fallback.decrypt( value );

					} catch ( Throwable t ) {
                        LoggerUtil.logException("exception:", t);
                    }
				}
			}
		}

		return defValue;
	}
	
	public final void putBoolean( String key, boolean value ) {
		if ( encrypted ) {
			if ( prefs != null ) {
				prefs.edit().putBoolean( key, value ).apply();
			}
		} else {
			if ( fallback != null ) {
				// Stores the text "true" or "false", which getBoolean parses back.
				fallback.putEncrypted( key, Boolean.toString( value ) );
			}
		}
	}
	
	/**
	 * Takes the value before the key, the reverse of putBoolean and putString.
	 */
	public final void putLong(long value, String key) {
		if ( encrypted ) {
			if ( prefs != null ) {
				prefs.edit().putLong( key, value ).apply();
			}
		} else {
			if ( fallback != null ) {
				fallback.putEncrypted( key, Long.toString( value ) );
			}
		}
	}

	public final void putString( String key, String value ) {
		if ( encrypted ) {
			if ( prefs != null ) {
				prefs.edit().putString( key, value ).apply();
			}
		} else {
			if ( fallback != null ) {
				// A null value makes putEncrypted remove the entry instead of storing it.
				fallback.putEncrypted( key, value );
			}
		}
	}
	
	public final void remove( String key ) {
		if ( encrypted ) {
			if ( prefs != null ) {
				prefs.edit().remove( key ).apply();
			}
		} else {
			if ( fallback != null ) {
				// Entries are stored under their encrypted key, so the key is encrypted the same
				// way before it is removed.
				fallback.prefs.edit().remove( fallback.encryptKey( key ) ).apply();
			}
		}
	}
}
