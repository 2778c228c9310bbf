package com.zalrolix.gallerylib.tools

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.security.GeneralSecurityException
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * ## MoreSecurePreferences
 *
 * The MoreSecurePreferences class is a wrapper around SharedPreferences that stores values encrypted
 * with AES. The key and IV are derived from persistent secret elements obtained from [KeyGenerator].
 * When the ciphers cannot be set up, values are stored and returned unencrypted.
 */
class MoreSecurePreferences(context: Application, preferenceName: String) {
    private var initialized: Boolean = false
    val sharedPreferences: SharedPreferences
    private val stringPool: HashMap<String, String> = HashMap()

    private lateinit var readCipher: Cipher
    private lateinit var writeCipher: Cipher
    private lateinit var keyCipher: Cipher

    /**
     * Any failure here leaves initialized false, so encrypt and decrypt hand values through
     * unchanged and values are stored as plain text.
     */
    init {
        sharedPreferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)

        try {
            writeCipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            readCipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            keyCipher = Cipher.getInstance("AES/ECB/PKCS5Padding")

            val Secret = KeyGenerator.getPersistentSecretElement(
                context,
                "__jallator_security_keyset__",
                "__jallator_security_crypto_encrypted_prefs_keyset__",
                writeCipher.getBlockSize() * 2
            )

            // Passes twice the cipher block size (32 for AES's 16-byte block), but initCiphers
            // keeps only the first block-size bytes of this value.
            val IV = KeyGenerator.getPersistentSecretElement(
                context,
                "__jallator_security_keyset__",
                "__jallator_security_crypto_encrypted_prefs_iv__",
                writeCipher.getBlockSize() * 2
            )

            initCiphers(Secret, IV)

            /**
             * fully initialized
             */
            initialized = true
        } catch (e: GeneralSecurityException) {
            initialized = false
        } catch (e: UnsupportedEncodingException) {
            initialized = false
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
    }

    /**
     * Decrypts a Base64-encoded value; returns it unchanged when encryption is not available.
     */
    @Synchronized
    fun decrypt(securedEncodedValue: String): String {
        // Without working ciphers, stored values are plain text and are returned as they are.
        if (!initialized) {
            return securedEncodedValue
        }

        val encryptedVal = securedEncodedValue.toByteArray(StandardCharsets.US_ASCII)
        val securedVal = Base64.decode(encryptedVal, Base64.NO_WRAP)
        val value: ByteArray

        // Only a cipher failure is wrapped in SecurePreferencesException; a Base64 decoding
        // failure is not.
        try {
            value = readCipher.doFinal(securedVal)
        } catch (e: Exception) {
            throw SecurePreferencesException(e)
        }

        return String(value, Charset.forName("UTF-8"))
    }

    /**
     * Encrypts a value with the given cipher and encodes it as Base64; returns it unchanged when
     * encryption is not available.
     */
    @Synchronized
    fun encrypt(value: String, writer: Cipher): String {
        // Keeps the pass-through in step with decrypt so unencrypted values read back unchanged.
        if (!initialized) {
            return value
        }

        val securedEncodedValue: ByteArray?
        val cleartext = value.toByteArray(StandardCharsets.UTF_8)

        try {
            securedEncodedValue = writer.doFinal(cleartext)
        } catch (e: Exception) {
            throw SecurePreferencesException(e)
        }

        return Base64.encodeToString(securedEncodedValue, Base64.NO_WRAP)
    }

    /**
     * Caches each known key as a canonical copy.
     */
    fun canonicalize(str: String): String {
        /**
         * TODO: entries are never removed from the pool, we should figure out a way to clean up references
         * from time to time or use a WeakReference
         */
        var canonicalForm = stringPool[str]
        // Equal keys map to the first instance seen, and the pool only grows.
        if (canonicalForm == null) {
            stringPool[str] = str
            canonicalForm = str
        }
        return canonicalForm
    }

    fun initCiphers(secureKey: String, secureVector: String) {
        val iv = ByteArray(writeCipher.getBlockSize())
        val ivBytes = secureVector.toByteArray(StandardCharsets.UTF_8)
        // Throws if the vector's UTF-8 form is shorter than one block; in the constructor this
        // leaves the ciphers unusable.
        System.arraycopy(ivBytes, 0, iv, 0, writeCipher.getBlockSize())
        val ivParams = IvParameterSpec(iv)

        val sha256 = MessageDigest.getInstance("SHA-256")
        sha256.reset()
        val keyBytes = secureKey.toByteArray(Charset.forName("UTF-8"))

        // SHA-256 always yields 32 bytes, so the key is 256-bit whatever the secret's length.
        val keyDigest = sha256.digest(keyBytes)
        val key = SecretKeySpec(keyDigest, "AES/CBC/PKCS5Padding")

        writeCipher.init(Cipher.ENCRYPT_MODE, key, ivParams)
        // Read and write share one key and IV, which readCipher needs to decrypt what writeCipher
        // produced. These shared Cipher objects are why encrypt and decrypt are synchronized.
        readCipher.init(Cipher.DECRYPT_MODE, key, ivParams)
        keyCipher.init(Cipher.ENCRYPT_MODE, key)
    }

    fun putSecureString(key: String, value: String?) {
        // A null value deletes the entry instead of storing anything.
        if (value == null) {
            sharedPreferences.edit().remove(canonicalize(key)).apply()
            return
        }

        val secureValue: String?
        val secureKey = canonicalize(key)
        // If encryption or the write fails, the failure is logged and nothing is stored.
        try {
            secureValue = encrypt(value, writeCipher)
            sharedPreferences.edit().putString(secureKey, secureValue).apply()
        } catch (e: Throwable) {
            LoggerUtil.logException("exception:", e)
        }

    }

    class SecurePreferencesException(e: Throwable) : RuntimeException(e)
}
