/*
 * Encrypts strings with AES under a fixed in-code key and encodes the ciphertext as lowercase hex,
 * and decrypt reverses both steps. Both methods return an empty input unchanged and throw on a
 * null input. On any failure they return their input unchanged, so a caller gets back the original
 * text rather than an exception.
 */
package quavovex.android.dotball;

import android.annotation.SuppressLint;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 暗号、復号を行う
 */
public abstract class CipherUtil {
    /**
     * 暗号化アルゴリズム
     */
    private final static String ALGORITHM = "AES";

    /**
     * 暗号化鍵(バイト配列)
     *  この鍵を変更すると、保存した暗号は複合できなくなる
     */
    private static final byte[] KEY = new byte[] {
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };

    /**
     * 暗号化を行うためのメソッド
     *
     * @param plainText 文字列
     * @return 暗号化した文字列
     */
    @SuppressLint("NewApi")
    public static String encrypt(String plainText) {
        //空
        if (plainText.isEmpty()) return plainText;

        String cipherStr = null;

        try {
            // A bare algorithm name leaves mode and padding to the provider's default for AES, and
            // decrypt must use the same name to read what encrypt wrote.
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            SecretKeySpec secretKey = new SecretKeySpec(getKey(), ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] cipherBytes = cipher.doFinal(plainText.getBytes("UTF-8"));
            // Each byte becomes two hex digits, so the string is twice as long as the ciphertext.
            cipherStr = hex2String(cipherBytes);

        } catch (Exception e) {
            e.printStackTrace();
            cipherStr = plainText;

        }

        return cipherStr;
    }

    /**
     * 復号化を行うためのメソッド
     *
     * @param cipherText 文字列
     * @return 復号化した文字列
     */
    @SuppressLint("NewApi")
    public static String decrypt(String cipherText) {
        //空
        if (cipherText.isEmpty()) return cipherText;

        String plainText = null;

        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            SecretKeySpec secretKey = new SecretKeySpec(getKey(), ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] cipherBytes = string2Hex(cipherText);
            // UTF-8 matches the encoding used in encrypt, so the round trip returns the original
            // text.
            plainText = new String(cipher.doFinal(cipherBytes), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
            // Bad hex, a wrong length or a padding error all land here and return the input
            // unchanged.
            plainText = cipherText;
        }

        return plainText;
    }

    /**
     * 暗号化鍵(バイト配列)を取得する
     *
     * @return 暗号化鍵(バイト配列)
     */
    private static byte[] getKey() {
        return KEY;
    }

    /**
     * hexデータを文字列に変換する
     *
     * @param bytes hexデータ
     * @return 文字列
     */
    private static String hex2String(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking stops sign extension. (byte) 0xAB is -85, but -85 & 0xff is 171, which
            // formats as "ab".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * 文字列をhexデータに変換する
     *
     * @param str 文字列
     * @return hexデータ(バイト配列)
     */
    private static byte[] string2Hex(String str) {
        // An odd-length string drops its last character. A non-hex pair makes parseInt throw,
        // which decrypt catches.
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each two-character pair is read as base 16. For example, "ab" gives 171, which casts
            // to the byte -85.
            bytes[i] = (byte) Integer.parseInt(str.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
