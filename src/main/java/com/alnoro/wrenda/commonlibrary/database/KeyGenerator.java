/*
 * Produces a random secret that survives app restarts. The secret's random bytes are wrapped with
 * an RSA key pair kept in the Android keystore, stored as Base64 in a SharedPreferences entry, and
 * unwrapped again on each call. getPersistentSecretElement first makes sure the key pair exists,
 * then creates and saves the entry only when it is absent. It always finishes by reading, decoding
 * and decrypting the stored entry, so the first call and later calls share one read path.
 */
package com.alnoro.wrenda.commonlibrary.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.security.auth.x500.X500Principal;

//Quick and dirty class to generate a secret key for secure prefs
public class KeyGenerator {

    public static String getPersistentSecretElement( Context context,
                                                     String key_SharedPref_Keys,
                                                     String key_SharedPref_Keyset,
                                                     int nb_elements )
            throws Exception {

        //Create or retrieve a random encryption key
        KeyStore keyStore = KeyStore.getInstance( "AndroidKeyStore" );
        // The keystore must be loaded before any lookup; the AndroidKeyStore provider takes a null
        // parameter here.
        keyStore.load( null );

        // One fixed alias is used for every caller, so a single key pair wraps every entry in
        // every preferences file.
        String keyName = "FP_SEC_KEY";
        if ( !keyStore.containsAlias( keyName ) ) {
            // Create new key if needed
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            // The certificate is valid from now until 100 years later; these dates only fill in
            // the self-signed certificate that the spec requires.
            end.add( Calendar.YEAR, 100 );

            KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                    .setAlias(keyName)
                    .setSubject( new X500Principal( "CN=" + keyName ) )
                    .setSerialNumber( BigInteger.TEN )
                    .setStartDate( start.getTime() )
                    .setEndDate( end.getTime() )
                    .build();

            KeyPairGenerator generator = KeyPairGenerator.getInstance( "RSA", "AndroidKeyStore" );
            generator.initialize( spec );
            // The returned pair is not kept: generating it stores it in the keystore under the
            // alias, and later steps fetch it from there.
            generator.generateKeyPair();
        }

        // Retrieve any previously-persisted encrypted data elements
        String sharedPrefName = key_SharedPref_Keys;
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences pref = context.getSharedPreferences( sharedPrefName, 0 );
        String encryptedKeyB64 = pref.getString( key_SharedPref_Keyset, null );

        //If there were none, create new data elements
        if ( encryptedKeyB64 == null ) {

            // One random byte is made per requested element, so an nb_elements of 32 gives 32
            // bytes. The count must fit in one RSA PKCS#1 v1.5 block (the modulus size in bytes
            // minus 11), because the whole array is encrypted by a single doFinal.
            byte[] key = new byte[nb_elements];
            SecureRandom secureRandom = new SecureRandom();
            secureRandom.nextBytes(key);

            // Encrypt keys using the keystore, and persist them
            KeyStore keyStore2 = KeyStore.getInstance("AndroidKeyStore");
            keyStore2.load(null);
            KeyStore.PrivateKeyEntry entry = ( KeyStore.PrivateKeyEntry ) keyStore2.getEntry(
                    keyName, null);

            // Encrypt the keys
            Cipher inputCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            inputCipher.init( Cipher.ENCRYPT_MODE, entry.getCertificate().getPublicKey());

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            CipherOutputStream cipherOutputStream = new CipherOutputStream(
                    outputStream, inputCipher );
            cipherOutputStream.write( key );
            // Closing the stream runs doFinal on the cipher; without it nothing is written and the
            // stored ciphertext would be empty.
            cipherOutputStream.close();

            byte[] vals = outputStream.toByteArray();
            // The DEFAULT flag inserts line breaks into the Base64 text; decoding with the same
            // flag accepts them.
            encryptedKeyB64 = Base64.encodeToString( vals, Base64.DEFAULT );

            // Persist them in the shared secure settings
            SharedPreferences.Editor edit = pref.edit();
            edit.putString( key_SharedPref_Keyset, encryptedKeyB64 );
            // apply updates the in-memory map at once and writes to disk later, so the read below
            // sees the new value even before the disk write completes.
            edit.apply();
        }

        // Retrieve the encrypted keys
        pref = context.getSharedPreferences( key_SharedPref_Keys, 0 );
        // Reading the entry back here, rather than reusing the local value, lets both the fresh
        // case and the stored case go through one decode path.
        encryptedKeyB64 = pref.getString( key_SharedPref_Keyset, null );
        byte[] encryptedKey = Base64.decode(encryptedKeyB64, Base64.DEFAULT);

        // Decrypt them using the private key
        KeyStore keyStore2 = KeyStore.getInstance("AndroidKeyStore");
        keyStore2.load(null);
        // Decryption needs the private half, which only the keystore entry exposes; encryption
        // above used the public key from its certificate.
        KeyStore.PrivateKeyEntry entry = ( KeyStore.PrivateKeyEntry ) keyStore2.getEntry(
                keyName, null);

        Cipher output = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        output.init( Cipher.DECRYPT_MODE, entry.getPrivateKey());

        // Read the decrypted bytes one at a time
        CipherInputStream cipherInputStream = new CipherInputStream( new ByteArrayInputStream(
                encryptedKey ), output );
        ArrayList<Byte> values = new ArrayList<>();
        int nextByte;
        // read returns -1 at the end of the stream; decrypted bytes appear only once the cipher
        // has consumed the whole block.
        while ((nextByte = cipherInputStream.read()) != -1) {
            values.add((byte) nextByte);
        }

        byte[] bytes = new byte[values.size()];
        for (int i = 0; i < bytes.length; i++) {
            // Unboxes the collected bytes into a primitive array of the same length.
            bytes[i] = values.get(i).byteValue();
        }

        // The bytes are decoded with the platform default charset, so the String's length need not
        // equal nb_elements.
        return new String( bytes );
    }
}
