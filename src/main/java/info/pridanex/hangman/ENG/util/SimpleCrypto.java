/*
 * Encrypts and decrypts short strings with DES, keyed from a fixed passphrase, and encodes the
 * ciphertext as URL-safe Base64 so it can go in a link query parameter. Both methods rebuild the
 * key and a fresh Cipher on every call. When any step throws, they return their input unchanged.
 */
package info.pridanex.hangman.ENG.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class SimpleCrypto {

    /**
     * The UTF-8 bytes of this string form the DES key. DESKeySpec uses only the first 8 bytes and
     * throws if there are fewer.
     */
    private static String cryptoPass = "CRYPTO_PASS_PLACEHOLDER";

    /**
     * Encrypt data
     * @param message text to be encoded
     * @return encoded text
     */
    public static String encryptIt(String message) {
        try {
            DESKeySpec keySpec = new DESKeySpec(cryptoPass.getBytes("UTF8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(keySpec);

            byte[] clearText = message.getBytes("UTF8");

            Cipher cipher = Cipher.getInstance("DES");
            // "DES" alone takes the provider's default mode and padding, and decryptIt must use
            // the same transformation string to match.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // URL_SAFE replaces + and / with - and _. Without NO_WRAP a line break is also
            // appended, which Base64.decode accepts.
            message = Base64.encodeToString(cipher.doFinal(clearText), Base64.URL_SAFE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Decrypt encoded data
     * @param encodedMessage Encoded data
     * @return Original text
     */
    public static String decryptIt(String encodedMessage) {
        try {
            DESKeySpec keySpec = new DESKeySpec(cryptoPass.getBytes("UTF8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(keySpec);

            byte[] encryptedBytes = Base64.decode(encodedMessage, Base64.URL_SAFE);
            // cipher is not thread safe
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            // Throws if the input was not made with the same key and transformation, which leaves
            // the encoded text as the result.
            byte[] plainTextBytes = cipher.doFinal(encryptedBytes);

            encodedMessage = new String(plainTextBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodedMessage;
    }
}
