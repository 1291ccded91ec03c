/*
 * Provides AES helpers that turn strings into lowercase hex ciphertext and back. encrypt and
 * decrypt derive a 128-bit key by seeding a pseudo-random generator with the seed field and
 * letting KeyGenerator draw the key, so both must derive the same key from the same seed for a
 * round trip to work. encryptWithKey and decryptWithKey instead use the caller's key and IV bytes
 * directly with CBC and PKCS5 padding. The keyed variants catch every exception and return null,
 * while the seeded variants throw. encrypt uses HexUtil for hex output; the other methods
 * hex-encode with toHex or parse hex inline.
 */
package com.taobao.dp.crypto;

import android.os.Build;

import com.taobao.dp.util.HexUtil;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtil {

    public static String encryptTag = "encrypt";
    public static String decryptTag = "decrypt";

    //用于生成key
    private static String seed = "YOUR_KEY_SEED";
    /**
     * Created lazily without locking; every working method is static, so the instance holds no
     * state.
     */
    static CryptoUtil instance = null;

    private CryptoUtil() {
    }

    /**
     * 获取本类可用对象
     *
     * @return 返回CryptoUtil类型实例
     */
    public static CryptoUtil getInstance() {
        if (instance == null) {
            instance = new CryptoUtil();
        }
        return instance;
    }

    public static String encrypt(String str) throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // 设置随机种
        String keyStr = seed;
        KeyGenerator kgen = KeyGenerator.getInstance("AES");

        SecureRandom sr; // secure random num
        // On API 17 and above the generator is a SHA1PRNG from the Crypto provider, seeded before
        // any output is drawn; below that the seed bytes go to the SecureRandom constructor
        // instead.
        if (Build.VERSION.SDK_INT >= 17) {
            sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
            sr.setSeed(keyStr.getBytes());
        } else {
            sr = new SecureRandom((keyStr.getBytes()));
        }
        // 128 selects AES-128, giving a 16-byte key.
        kgen.init(128, sr);
        SecretKey skey = kgen.generateKey();
        byte[] raw = skey.getEncoded();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        // The bare "AES" transformation takes the provider's default mode and padding; decrypt
        // uses the same string, so both sides match.
        Cipher cipher = Cipher.getInstance("AES");
        byte[] encodeValue = str.getBytes("utf-8");
        // 初始化
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] ret = cipher.doFinal(encodeValue);
        return HexUtil.encode(ret);
    }

    /**
     * encrypt
     *
     * @param value
     * @param key
     * @param iv
     * @return the hex ciphertext, or null if encryption fails
     */
    public static String encryptWithKey(String value, String key, String iv) {
        String result = null;

        try {
            Cipher cipher = null;

            // The strings are turned into bytes with the platform default charset. AES accepts
            // keys of 16, 24 or 32 bytes and CBC needs a 16-byte IV, so a 16-character ASCII key
            // and IV give AES-128; other lengths make init throw and the method return null.
            byte[] valueBytes = value.getBytes();
            byte[] keyBytes = key.getBytes();
            byte[] ivBytes = iv.getBytes();

            SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(ivBytes));
            byte[] result2 = cipher.doFinal(valueBytes);
            result = toHex(result2);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }

    /**
     * toHex
     *
     * @param bytes
     * @return String
     */
    private static String toHex(byte[] bytes) {
        String result = "";

        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a negative byte into 0 to 255: byte -1 becomes "ff", and
            // byte 10 gives "a", which the next branch pads to "0a".
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                result = result + "0" + hex;
            } else {
                result = result + hex;
            }
        }
        result = result.toLowerCase();
        return result;
    }

    /**
     * decryptBytes
     *
     * @param encryptBytes
     * @param keyBytes
     * @param ivBytes
     * @return byte[]
     */
    private static byte[] decryptBytes(byte[] encryptBytes, byte[] keyBytes, byte[] ivBytes) {
        // Returns null when anything fails, such as a bad key or IV length or a padding error.
        byte[] decryptedBytes = null;

        try {

            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(ivBytes));

            decryptedBytes = cipher.doFinal(encryptBytes);
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return decryptedBytes;
    }

    public static String decrypt(String cleartextin) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        String keyStr = seed;
        // 采集到的数值转换成为数组
        byte[] clear = null;
        String cleartext = cleartextin;
        if (cleartext != null) {
            int len = cleartext.length();
            // Each pair of hex digits becomes one byte: "0aff" has length 4 and gives {10, -1}.
            // Odd-length or null input leaves clear null.
            if (len % 2 == 0) {
                clear = new byte[len / 2];
                for (int i = 0; i != len / 2; i++) {
                    clear[i] = (byte) Integer.parseInt(cleartext.substring(i * 2, i * 2 + 2), 16);
                }
            }
        }

        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        SecureRandom sr;
        if (Build.VERSION.SDK_INT >= 17) {
            sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
            sr.setSeed(keyStr.getBytes());
        } else {
            sr = new SecureRandom((keyStr.getBytes()));
        }

        kgen.init(128, sr);
        SecretKey skey = kgen.generateKey();
        byte[] raw = skey.getEncoded();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        // The plaintext is turned back into a String with the platform default charset.
        byte[] encrypted = cipher.doFinal(clear);

        return new String(encrypted);
    }

    /**
     * Parses the hex the same way decrypt does, then decrypts with the caller's key and IV; any
     * exception along the way leaves the result null.
     */
    public static String decryptWithKey(String encryptedstring, String key, String iv) {
        String clean = null;
        try {
            // 采集到的数值转换成为数组
            byte[] clear = null;
            String cleartext = encryptedstring;
            if (cleartext != null) {
                int len = cleartext.length();
                if (len % 2 == 0) {
                    clear = new byte[len / 2];
                    for (int i = 0; i != len / 2; i++) {
                        clear[i] = (byte) Integer.parseInt(cleartext.substring(i * 2, i * 2 + 2), 16);
                    }
                }
            }

            byte[] encryptedBytes = clear;
            byte[] keyBytes = key.getBytes();
            byte[] ivBytes = iv.getBytes();
            byte[] origindata = decryptBytes(encryptedBytes, keyBytes, ivBytes);
            clean = new String(origindata);
        } catch (Exception e3) {
            e3.printStackTrace();
        }

        return clean;
    }
}
