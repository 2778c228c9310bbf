/*
 * Returns a random secret that persists across calls for a preference file and key name. An RSA
 * key pair under a fixed alias in AndroidKeyStore is made once and shared by every preferenceName
 * and keyName. On first use, secretLength random bytes are encrypted with the public key and
 * stored as Base64; each call then decrypts the stored value with the private key and returns it
 * as UTF-8 text.
 */
package com.zalrolix.gallerylib.tools

import android.content.Context
import android.security.KeyPairGeneratorSpec
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.SecureRandom
import java.util.Calendar
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.security.auth.x500.X500Principal

object KeyGenerator {

    /**
     * generate a secret, encrypt it with a keystore key and store it in shared preference
     * returns the decrypted secret
     */
    @JvmStatic
    @Throws(Exception::class)
    fun getPersistentSecretElement(context: Context, preferenceName: String, keyName: String, secretLength: Int): String {

        // get keystore and load it
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        // AndroidKeyStore must be loaded before use and takes no input stream, hence null.
        keyStore.load(null)

        // check for generated keys, and generate if not available
        val alias = "FP_SEC_KEY"
        // Only the first call on a device creates the pair; later calls reuse it by alias.
        if (!keyStore.containsAlias(alias)) {
            val start = Calendar.getInstance()
            val end = Calendar.getInstance()
            // The certificate is valid from now until 100 years later.
            end.add(Calendar.YEAR, 100)
            val spec = KeyPairGeneratorSpec.Builder(context)
                    .setAlias(alias)
                    .setSubject(X500Principal("CN=$alias"))
                    .setSerialNumber(BigInteger.TEN)
                    .setStartDate(start.time)
                    .setEndDate(end.time)
                    .build()
            // The generator stores the pair in AndroidKeyStore under the alias given in the spec.
            val kpGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore")
            kpGenerator.initialize(spec)
            // The returned pair is not kept; both halves are fetched later by alias.
            kpGenerator.generateKeyPair()
        }

        // get your preferences for this context
        val preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)

        // if you have not yet created the pass key, generate and encrypt it with the keystore
        if (preferences.getString(keyName, null) == null) {
            // PKCS1 padding takes 11 bytes of the RSA block, so secretLength must be at most the
            // key's byte size minus 11.
            val secret = ByteArray(secretLength)
            val secureRandom = SecureRandom()
            secureRandom.nextBytes(secret)

            val writeKeyStore = KeyStore.getInstance("AndroidKeyStore")
            writeKeyStore.load(null)

            // Encryption needs only the public key held in the entry's certificate.
            val pe = writeKeyStore.getEntry(alias, null) as KeyStore.PrivateKeyEntry
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.ENCRYPT_MODE, pe.certificate.publicKey)

            val baos: ByteArrayOutputStream
            baos = ByteArrayOutputStream()
            val cipherOutputStream: CipherOutputStream = CipherOutputStream(baos, cipher)
            cipherOutputStream.write(secret)
            // Closing makes the cipher finish the block; before close, baos can still be empty.
            cipherOutputStream.close()

            val cipherBytes = baos.toByteArray()
            // Base64.DEFAULT inserts line breaks, which decode with the same flag accepts.
            val encrypted = Base64.encodeToString(cipherBytes, Base64.DEFAULT);
            val edit = preferences.edit()
            edit.putString(keyName, encrypted)
            // apply updates the in-memory preferences at once, so the read below sees the new
            // value before it reaches disk.
            edit.apply()
        }

        // if you created/have the key, get it and decrypt it
        val encryptedKeyB64 = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getString(keyName, null)
        // The Base64 text is turned back into the raw RSA ciphertext.
        val encryptedKey = Base64.decode(encryptedKeyB64, Base64.DEFAULT)

        val readKeyStore = KeyStore.getInstance("AndroidKeyStore")
        readKeyStore.load(null)

        val pe = readKeyStore.getEntry(alias, null) as KeyStore.PrivateKeyEntry
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        // Decryption uses the private key, which the keystore only hands out by reference.
        cipher.init(Cipher.DECRYPT_MODE, pe.privateKey)

        val cipherInputStream = CipherInputStream(ByteArrayInputStream(encryptedKey), cipher)
        val values: ArrayList<Byte> = ArrayList<Byte>()
        var nextByte: Int
        // Reads one decrypted byte at a time until read returns -1 at the end of the stream.
        while (cipherInputStream.read().also { nextByte = it } != -1) {
            values.add(nextByte.toByte())
        }
        // The collected bytes are copied into an array for the String constructor.
        val bytes = ByteArray(values.size)
        for (i in bytes.indices) {
            bytes[i] = values[i].toByte()
        }

        // The same stored ciphertext gives the same string on every call.
        return String(bytes, Charsets.UTF_8)

    }
}
