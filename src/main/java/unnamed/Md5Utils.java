/*
 * Computes MD5 digests of either a file's bytes or a string's UTF-8 bytes, and both paths render
 * the 16-byte digest through the shared hex helper.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 as 32 lower-case hex digits; "" when it can't be computed (a file that can't be read is
 * logged).
 */
public class Md5Utils {
    public static String getFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            // The file is read in 8 KB chunks, and only the n bytes actually read are fed to the
            // digest, because the last chunk is usually partial.
            for (int n; (n = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
            return hex(digest.digest());
        } catch (Exception e) {
            ErrorLogger.log(e);
            return "";
        }
    }

    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            // Unlike getFileMd5, a failure here is not logged; it just yields "".
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF turns the signed byte into 0..255, so -1 prints as "ff", and %02x
            // pads small values, so 10 prints as "0a", keeping the output at two digits per byte.
            out.append(String.format("%02x", b & 0xFF));
        }
        return out.toString();
    }
}
