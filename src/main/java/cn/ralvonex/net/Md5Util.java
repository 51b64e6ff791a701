/*
 * Computes MD5 digests and renders bytes as lowercase, two-digit hex.
 */
package cn.ralvonex.net;

import java.security.MessageDigest;

public final class Md5Util {

    /**
     * Any exception, including an unavailable algorithm, is swallowed and the method returns null.
     */
    public static final String md5Hex(byte[] data) {
        String result = null;
        try {
            MessageDigest crypt = MessageDigest.getInstance("MD5");
            crypt.update(data);
            result = bytesToHex(crypt.digest());
        } catch (Exception ex) {
        }
        return result;
    }

    public static final String bytesToHex(byte bytes[]) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        StringBuffer md5str = new StringBuffer();
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];
            // Adding 256 maps a signed byte into 0–255, for example -16 becomes 240 and prints
            // "f0"; values under 16 get a leading zero, so 10 prints "0a".
            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString();
    }
}
