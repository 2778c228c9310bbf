package com.alnoro.wrenda.commonlibrary.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// Called by the wrapper class
public class MoreSecurePreferences {

	/**
	 * Maps plain keys to their stored names. encryptKey fills it, and nothing here removes
	 * entries.
	 */
	public final HashMap<String, String> cache = new HashMap<>();
	public final boolean active;
	/**
	 * False when key setup failed. encrypt and decrypt then return their input unchanged.
	 */
	public final boolean ready;

	public final SharedPreferences prefs;

	public Cipher valueEncryptor;
	public Cipher valueDecryptor;
	/**
	 * Keys use ECB with no IV, so a given plain key always maps to the same stored name and can be
	 * found again on read.
	 */
	public Cipher keyEncryptor;

	public MoreSecurePreferences( Context context, String prefName ) {

		prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		active = true;

		boolean readyTmp = false;

		try {
			valueEncryptor = Cipher.getInstance( "AES/CBC/PKCS5Padding" );
			valueDecryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
			keyEncryptor = Cipher.getInstance("AES/ECB/PKCS5Padding");

			// Generate and persist a new key set if needed
			// And get it
			String SECURITY_KEYS = "__jallator_security_keyset__";
			String CRYPTO_KEYSET = "__jallator_security_crypto_encrypted_prefs_keyset__";
			String CRYPTO_IVSET = "__jallator_security_crypto_encrypted_prefs_iv__";
			// Key and IV material are separate entries in the same prefs file. Each entry asks
			// for twice the block size, e.g. 16 * 2 = 32 bytes for AES.
			String The_Key = KeyGenerator.getPersistentSecretElement( context, SECURITY_KEYS,
					                                            CRYPTO_KEYSET, valueEncryptor.getBlockSize()*2 );
			String The_IV = KeyGenerator.getPersistentSecretElement( context, SECURITY_KEYS,
					                                            CRYPTO_IVSET, valueEncryptor.getBlockSize()*2 );

			// Only reached when both elements were read; any exception above leaves readyTmp
			// false.
			initCiphers(The_Key, The_IV);
			readyTmp = true;

		} catch (GeneralSecurityException | UnsupportedEncodingException e) {
			// Not ready: values are stored without encryption
		} catch ( Exception e ) {
		    LoggerUtil.logException("exception:", e);
        }

		// Assigned once here because the field is final; both catch paths leave it false.
		ready = readyTmp;
	}

	// initialize the ciphers
	public final void initCiphers( String secretKey, String ivText ) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException {
		IvParameterSpec ivSpec = getIv( ivText );
		SecretKeySpec secretKeySpec = getSecretKey( secretKey );

		// doFinal returns each cipher to its initialized state, so these instances serve every
		// later call with the same key and IV.
		valueEncryptor.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivSpec);
		valueDecryptor.init(Cipher.DECRYPT_MODE, secretKeySpec, ivSpec);
		keyEncryptor.init( Cipher.ENCRYPT_MODE, secretKeySpec );
	}

	// Encrypt a key, and cache it for future use
	// This caching does not help if the app is restarted
	public final String encryptKey(String key) {

		if ( cache != null && cache.containsKey( key ) ) {
			return cache.get( key );
		}

		String result = key;
		if ( active && ready ) {
			try {
				result = encrypt(key, keyEncryptor);

			} catch ( Throwable t ) {
                LoggerUtil.logException("exception:", t);
            }
		}
		// Caches the unencrypted key too when not ready or when encryption failed.
		cache.put(key, result);
		return result;
	}

	// Get a key to use with one of the ciphers
	private SecretKeySpec getSecretKey( String key ) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		// Note we hash the key here to a 256 bit string to use with AES
		MessageDigest digest = MessageDigest.getInstance( "SHA-256" );
		digest.reset();
		// SHA-256 always yields 32 bytes, which gives a 256-bit AES key whatever the input length.
		byte[] secret = digest.digest( key.getBytes( "UTF-8" ) );

		return new SecretKeySpec( secret, "AES/CBC/PKCS5Padding" );
	}

	// Get an initialization vector for use with the value encryptor
	private IvParameterSpec getIv( String value ) {
		byte[] iv = new byte[ valueEncryptor.getBlockSize() ];
		// Only the first block-size bytes (16 for AES) of the default-charset encoding are used. A
		// shorter string throws ArrayIndexOutOfBoundsException.
		System.arraycopy( value.getBytes(), 0, iv, 0, valueEncryptor.getBlockSize() );
		return new IvParameterSpec( iv );
	}

	// Encrypt a string
	// Called for the keys (using the key encryptor) and for the values (using
	// the value encryptor)
	public final synchronized String encrypt( String value, Cipher cipher ) {

		if ( !ready ) {
			return value;
		}

		try {
			byte[] bytes = value.getBytes( "UTF-8" );

			try {
				byte[] encrypted = cipher.doFinal(bytes);
				// NO_WRAP keeps the stored text on one line; decrypt reads it with the same flag.
				return Base64.encodeToString( encrypted, Base64.NO_WRAP );

			} catch ( Exception e ) {
				throw new SecurePreferencesException( e );
			}

		} catch ( UnsupportedEncodingException e ) {
			throw new SecurePreferencesException( e );
		}
	}

	// Decrypt a value
	// This is for the values, so use the value decryptor
	public final synchronized String decrypt( String value ) {

		if ( !ready ) {
			return value;
		}

		// value must be Base64 produced by encrypt. A wrong key or bad padding surfaces as
		// SecurePreferencesException.
		byte[] bytes = Base64.decode( value.getBytes( StandardCharsets.US_ASCII ), Base64.NO_WRAP );

		byte[] decrypt;
		try {
			decrypt = valueDecryptor.doFinal( bytes );
		} catch ( Exception e ) {
			throw new SecurePreferencesException( e );
		}

		try {
			return new String(decrypt, "UTF-8");

		} catch (UnsupportedEncodingException e) {
			throw new SecurePreferencesException(e);

		}
	}

	// Encrypt and store a value
	public final void putEncrypted( String key, String value ) {

		// Remove the key if a null value is provided
		if ( value == null ) {
			// Removal uses the encrypted key so it matches the name that put wrote.
			prefs.edit().remove( encryptKey( key) ).apply();
			return;
		}

		key = encryptKey( key );
		try {
			// On failure this is logged and nothing is written, so any earlier value stays.
			value = encrypt( value, valueEncryptor );

			prefs.edit().putString( key, value ).apply();

		} catch ( Throwable t ) {
		    LoggerUtil.logException("exception:", t);
        }
	}

	public static class SecurePreferencesException extends RuntimeException {
		public SecurePreferencesException(Throwable e ) {
			super(e);
		}
	}

}
