/*
 * Offers one preferences API that writes either to SecurePreferences or to a plain
 * SharedPreferences file, chosen once in the constructor by forceSecure. isSecure picks the path
 * on each call, and most methods delegate to SecurePreferences. Int and string-set access reach
 * into its prefs and fallback fields and repeat its mode checks, because it has no such methods.
 * clear2 differs from the rest: it clears whichever stores are set rather than asking isSecure.
 */
package com.alnoro.wrenda.commonlibrary.database;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.util.Set;

// Wrapper that uses either the secure preferences or the plain,
// non-encrypted preferences
public class UpgradeSharedPreferences {

	public SecurePreferences secure;
	/**
	 * The constructor sets exactly one of secure and plain. Both fields are public, and isSecure
	 * treats the object as secure only while plain stays null.
	 */
	public SharedPreferences plain;

	public UpgradeSharedPreferences( String secureName, String plainName ) {
		// forceSecure is false here, so this form always uses the plain file.
		this( AppInfo.getApplication(), secureName, plainName, false );
	}

	public UpgradeSharedPreferences( Application app, String secureName,
									 String plainName, boolean forceSecure ) {

		if ( forceSecure ) {
			// The secure store comes from AppInfo's application, not from the app argument, which
			// is used only on the plain path.
			secure = AppInfo.getApplication().getSecureSharedPreferences( secureName );
		} else {
			plain = app.getSharedPreferences( plainName, Context.MODE_PRIVATE );
		}
	}
	
	public final void putString( String key, String value ) {
		if ( isSecure() ) {
			secure.putString( key, value );
		} else {
			final SharedPreferences.Editor editor = plain.edit();
			editor.putString( key, value );
			editor.apply();
		}
	}
	
	public final String getString( String key, String defValue ) {
		if ( isSecure() ) {
			return secure.getString( key, defValue );
		} else {
			return plain.getString( key, defValue );
		}
	}
	
	public final int getInt( String key, int defValue ) {
		if ( isSecure() ) {
			if ( secure.encrypted ) {
				if ( secure.prefs != null ) {
					// Mirrors SecurePreferences.getLong: in encrypted mode the int is read
					// natively, and in fallback mode it is stored as encrypted decimal text under
					// the encrypted key.
					return secure.prefs.getInt( key, defValue );
				}
			} else {
				if ( secure.fallback != null ) {
					String value = secure.fallback.prefs.getString(
							secure.fallback.encryptKey( key ), null );
					if ( !TextUtils.isEmpty( value ) ) {
						try {
							// An entry that is non-numeric or cannot be decrypted is logged and
							// falls through to defValue; for example, stored text "12" yields 12.
							return Integer.parseInt( secure.fallback.decrypt( value ) );

						} catch ( Throwable t ) {
                            LoggerUtil.logException("exception:", t);
                        }
					}
				}
			}
			return defValue;

		} else {
			return plain.getInt( key, defValue );
		}
	}
	
	/**
	 * Takes the value before the key; in fallback mode the int is stored as decimal text so that
	 * getInt can parse it.
	 */
	public final void putInt2( int value, String key ) {
		if ( isSecure() ) {
			if ( secure.encrypted) {
				if ( secure.prefs != null ) {
					secure.prefs.edit().putInt( key, value ).apply();
				}
			} else {
				if ( secure.fallback != null ) {
					secure.fallback.putEncrypted( key, Integer.toString( value ) );
				}
			}

		} else {
			final SharedPreferences.Editor editor = plain.edit();
			editor.putInt( key, value );
			editor.apply();
		}
	}
	
	/**
	 * Takes the value first and the key second, like putInt2.
	 */
	public final void putLong( long value, String key ) {
		if ( isSecure() ) {
			secure.putLong( value, key );
		} else {
			plain.edit().putLong( key, value ).apply();
		}
	}

	public final void putStringSet2( String key, Set<String> values ) {
		if ( isSecure() ) {

			if ( secure.encrypted ) {
				if ( secure.prefs != null ) {
					secure.prefs.edit().putStringSet( key, values ).apply();
				}
			} else {
				if ( secure.fallback != null ) {
					// The set is stored under the plain key, without encryption
					final SharedPreferences prefNative = secure.fallback.prefs;
					final SharedPreferences.Editor editor = prefNative.edit();
					// The remove is applied before the same editor writes the set, so the set
					// replaces any earlier value under the key.
					if ( prefNative.contains( key ) ) {
						editor.remove( key );
						editor.apply();
					}

					editor.putStringSet( key, values );
					editor.apply();
				}
			}

		} else {
			final SharedPreferences.Editor editor = plain.edit();
			editor.putStringSet( key, values );
			editor.apply();
		}
	}
	
	public final void putBoolean( String key, boolean value ) {
		if ( isSecure() ) {
			secure.putBoolean( key, value );
		} else {
			final SharedPreferences.Editor editor = plain.edit();
			editor.putBoolean( key, value );
			editor.apply();
		}
	}
	
	/**
	 * Takes the default before the key and returns a boxed Long, which is never null from either
	 * store.
	 */
	public final Long getLong( long defValue, String key ) {
		if ( isSecure() ) {
			return secure.getLong( key, defValue );
		} else {
			return plain.getLong( key, defValue );
		}
	}
	
	public final boolean getBoolean( String key, boolean defValue ) {
		if ( isSecure() ) {
			return secure.getBoolean( key, defValue );
		} else {
			return plain.getBoolean( key, defValue );
		}
	}
	
	public final boolean contains( String key ) {
		if ( isSecure() ) {
			return secure.contains( key );
		} else {
			return plain.contains( key );
		}
	}
	
	public final void remove( String key ) {
		if ( isSecure() ) {
			secure.remove( key );

		} else {
			final SharedPreferences.Editor editor = plain.edit();
			editor.remove( key );
			editor.apply();
		}
	}
	
	/**
	 * Does not consult isSecure; it clears each store that is set. In fallback mode it clears the
	 * whole more_secure_ file, encrypted entries included.
	 */
	public final void clear2() {
		if ( secure != null ) {
			if ( secure.encrypted ) {
				if ( secure.prefs != null ) {
					secure.prefs.edit().clear().apply();
				}
			} else {
				if ( secure.fallback != null ) {
					secure.fallback.prefs.edit().clear().apply();
				}
			}
		}

		if ( plain != null ) {
			final SharedPreferences.Editor editor = plain.edit();
			editor.clear();
			editor.apply();
		}
	}

	public final boolean isSecure() {
		return secure != null && plain == null;
	}

}
