/*
 * Process-wide singleton over an UpgradeSharedPreferences that pairs a secure store with a plain
 * one. Boolean, int, string and remove calls delegate straight to that wrapper. Long, the holiday
 * card price and string sets choose the backend themselves. When isSecure is true they use either
 * the secure store's own prefs (encrypted flag set) or its MoreSecurePreferences fallback;
 * otherwise they use the plain store.
 */
package com.alnoro.jallator.tools;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.database.MoreSecurePreferences;
import com.alnoro.wrenda.commonlibrary.database.SecurePreferences;
import com.alnoro.wrenda.commonlibrary.database.UpgradeSharedPreferences;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.util.HashSet;
import java.util.Set;

@SuppressLint({"ParserError", "WorldWriteableFiles"})
public class PersistData {
    // Created on the first instance() call and reused afterwards.
    public static PersistData sInstance = null;
    public UpgradeSharedPreferences prefs = null;

    @SuppressLint({"ParserError", "ParserError", "WorldReadableFiles"})
    public static PersistData instance() {
        if (sInstance == null) {
            PersistData data = new PersistData();
            data.prefs = new UpgradeSharedPreferences("secure_purlerain_perferences", "purlerain_perferences");
            sInstance = data;
        }
        return sInstance;
    }

    public final void putBoolean(String key, boolean bool) {
        this.prefs.putBoolean(key, bool);
    }

    // Takes the value before the key, unlike putBoolean and putString.
    public final void putInt(int value, String key) {
        this.prefs.putInt2(value, key);
    }

    // In the plain case apply() writes to disk asynchronously, while the in-memory value is
    // visible at once.
    public final void putLong(long value, String key) {
        if (this.prefs.isSecure()) {
            this.prefs.secure.putLong(value, key);
            return;
        }
        SharedPreferences.Editor editor = this.prefs.plain.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public final void putString(String key, String value) {
        this.prefs.putString(key, value);
    }

    public final void remove(String key) {
        this.prefs.remove(key);
    }

    // Writes the price to exactly one backend. When the selected secure backend is null, the call
    // returns without storing anything. In the fallback path the float is stored as text through
    // putEncrypted, and getHolidayCardPrice parses it back.
    public final void setHolidayCardPrice(float price) {
        if (this.prefs.isSecure()) {
            SecurePreferences securePrefs = this.prefs.secure;
            if (securePrefs.encrypted) {
                SharedPreferences plainPrefs = securePrefs.prefs;
                if (plainPrefs != null) {
                    plainPrefs.edit().putFloat("INTENT_PARAM_HOLIDAY_CARD_PRICE", price).apply();
                    return;
                }
            } else {
                MoreSecurePreferences moreSecurePrefs = securePrefs.fallback;
                if (moreSecurePrefs != null) {
                    moreSecurePrefs.putEncrypted("INTENT_PARAM_HOLIDAY_CARD_PRICE", Float.toString(price));
                }
            }
            return;
        }
        SharedPreferences.Editor editor = this.prefs.plain.edit();
        editor.putFloat("INTENT_PARAM_HOLIDAY_CARD_PRICE", price);
        editor.apply();
    }

    // Mirrors the setter's backend choice and returns 0.0f when nothing is stored, when the
    // backend is missing, or when decryption or parsing fails. Example: a stored "2.5" is
    // decrypted to "2.5" and parsed to 2.5f.
    public final float getHolidayCardPrice() {
        if (this.prefs.isSecure()) {
            SecurePreferences securePrefs = this.prefs.secure;
            if (securePrefs.encrypted) {
                SharedPreferences plainPrefs = securePrefs.prefs;
                if (plainPrefs != null) {
                    return plainPrefs.getFloat("INTENT_PARAM_HOLIDAY_CARD_PRICE", 0.0f);
                }
            } else {
                MoreSecurePreferences moreSecurePrefs = securePrefs.fallback;
                if (moreSecurePrefs != null) {
                    // The key goes through encryptKey before lookup, and the stored value is
                    // decrypted before parsing.
                    String value = moreSecurePrefs.prefs.getString(moreSecurePrefs.encryptKey("INTENT_PARAM_HOLIDAY_CARD_PRICE"), null);
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            return Float.parseFloat(moreSecurePrefs.decrypt(value));
                        } catch (Throwable e) {
                            LoggerUtil.logException("exception:", e);
                            return 0.0f;
                        }
                    }
                }
            }
            return 0.0f;
        }
        return this.prefs.plain.getFloat("INTENT_PARAM_HOLIDAY_CARD_PRICE", 0.0f);
    }

    // The passed set is returned as the default when the key is absent or no backend exists; the
    // fallback path reads the raw prefs by the plain key, with no decryption.
    public final Set<String> getStringSet(String key, HashSet<String> hashSet) {
        if (this.prefs.isSecure()) {
            SecurePreferences securePrefs = this.prefs.secure;
            if (securePrefs.encrypted) {
                SharedPreferences plainPrefs = securePrefs.prefs;
                if (plainPrefs != null) {
                    return plainPrefs.getStringSet(key, hashSet);
                }
            } else {
                MoreSecurePreferences moreSecurePrefs = securePrefs.fallback;
                if (moreSecurePrefs != null) {
                    return moreSecurePrefs.prefs.getStringSet(key, hashSet);
                }
            }
            return hashSet;
        }
        return this.prefs.plain.getStringSet(key, hashSet);
    }
}
