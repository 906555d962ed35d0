/*
 * Turns a string into the lowercase hex form of the SHA-1 digest of its UTF-8 bytes, or null.
 */
package unnamed;

import java.security.MessageDigest;

public final class Sha1Hasher {

    /**
     * 计算字符串的SHA-1摘要，返回十六进制字符串
     */
    public static String sha1(String str) {
        try {

            // Empty input gives null before any hashing is done.
            if (StringUtils.isEmpty(str))
                return null;

            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(str.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte adMessageDigest : messageDigest) {
                // Two lowercase hex digits per byte, with a byte of -1 giving "ff", so the 20-byte
                // digest becomes 40 characters.
                hexString.append(String.format("%02x", adMessageDigest));
            }

            return hexString.toString();
        } catch (Exception ignored) {
        }
        return null;
    }
}
