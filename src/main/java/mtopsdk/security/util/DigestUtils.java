/*
 * Hashes a stream with MD5 and renders bytes as lower-case hex, two characters per byte;
 * HmacSha1Utils also uses toHex for its MAC.
 */
package mtopsdk.security.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests as lower-case hex.
 */
public class DigestUtils {

    public static String md5ToHex(InputStream in) throws IOException {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[4096];
            int n;
            // Reads in 4 KB blocks until end of stream; closing the stream is left to the caller.
            while ((n = in.read(buffer)) != -1) {
                md5.update(buffer, 0, n);
            }
            return toHex(md5.digest());
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5; wrapping the exception keeps IOException as
            // the only checked exception.
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Both nibbles are masked after the shift, so sign extension does not matter: byte -1
            // gives 15 and 15, "ff", and byte 10 gives "0a".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
