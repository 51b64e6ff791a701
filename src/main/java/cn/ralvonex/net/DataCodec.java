/*
 * Converts data to and from CipherUtil-encrypted forms. Objects go through Java serialization,
 * then GZIP, then encryption, and decryptObject undoes these steps in reverse order. Strings are
 * encrypted with the native login key and carried as uppercase hex text. decryptObject,
 * encryptObject, decryptFromHex and decompressToString catch their failures, print the stack trace
 * and return null, while compress declares IOException and encryptToHex has no handler.
 */
package cn.ralvonex.net;

import cn.ralvonex.jni.EncryptJni;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class DataCodec {

    /**
     * Reverses encryptObject in two stages: decrypt and gunzip into memory, then read one object.
     * A null from decryption, a GZIP or read failure, or a result that is not Serializable,
     * including a null object, all give null.
     */
    public static Serializable decryptObject(byte[] key, byte[] data) {
        data = CipherUtil.decrypt(key, data);
        if (data == null) {
            return null;
        }
        ByteArrayOutputStream outdata = null;
        ByteArrayInputStream indata = null;
        try {
            outdata = new ByteArrayOutputStream();
            indata = new ByteArrayInputStream(data);
            GZIPInputStream gzip = new GZIPInputStream(indata);
            byte[] buf = new byte[1024];
            int num;
            // read returns -1 only at end of stream, so the loop copies every decompressed chunk
            // into outdata.
            while ((num = gzip.read(buf)) >= 0) {
                outdata.write(buf, 0, num);
            }
            gzip.close();
            indata.close();
            data = outdata.toByteArray();
            outdata.close();
            if (data == null) {
                return null;
            }
        } catch (Exception ex) {
            if (outdata != null) {
                try {
                    outdata.close();
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                }
            }
            if (indata != null) {
                try {
                    indata.close();
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                }
            }
            ex.printStackTrace();
            return null;
        }
        // Second stage: the fully decompressed bytes are deserialized from memory.
        ByteArrayInputStream bais = null;
        try {
            bais = new ByteArrayInputStream(data);
            ObjectInputStream objIn = new ObjectInputStream(bais);
            Object object = objIn.readObject();
            if (object instanceof Serializable) {
                objIn.close();
                bais.close();
                return (Serializable) object;
            }
        } catch (Exception ex) {
            if (bais != null) {
                try {
                    bais.close();
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                }
            }
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Encrypts the default-charset bytes of data with the native login key and returns two
     * uppercase hex digits per byte, or null if CipherUtil.encrypt returns null.
     */
    public static String encryptToHex(String data) {
        String result = null;
        String loginKey = EncryptJni.getLoginkey();
        byte[] dataBytes = data.getBytes();
        dataBytes = CipherUtil.encrypt(loginKey.getBytes(), dataBytes);
        if (dataBytes != null) {
            result = "";
            for (int i = 0; i < dataBytes.length; i++) {
                // Masking with 0xFF turns a negative byte into 0–255, so -1 gives "ff" rather than
                // "ffffffff"; a one-digit result such as "a" for 10 is padded to "0a".
                String hex = Integer.toHexString(dataBytes[i] & 0xFF);
                if (hex.length() == 1) {
                    result += '0' + hex;
                } else {
                    result += hex;
                }
            }
            result = result.toUpperCase();
        }
        return result;
    }

    /**
     * Closing the GZIP stream writes the remaining compressed data and trailer, so bos is read
     * only after close.
     */
    public static byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bos);
        gzip.write(data);
        gzip.close();
        byte[] result = bos.toByteArray();
        return result;
    }

    /**
     * Serializes data, compresses it, then encrypts with key. A failure in the first two steps
     * gives null, otherwise the result is whatever CipherUtil.encrypt returns.
     */
    public static byte[] encryptObject(byte[] key, Serializable data) {
        byte[] temp;
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(data);
            temp = byteOut.toByteArray();
            byteOut.close();
            out.close();
            if (temp == null) {
                return null;
            }
            temp = compress(temp);
            if (temp == null) {
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return CipherUtil.encrypt(key, temp);
    }

    /**
     * Inverse of encryptToHex: parses each pair of hex characters into a byte, decrypts with the
     * login key and decodes with the default charset. An odd-length string drops its last
     * character because length/2 rounds down, and a non-hex pair throws NumberFormatException,
     * which yields null.
     */
    public static String decryptFromHex(String hex) {
        String result = null;
        try {
            byte[] keyBytes = EncryptJni.getLoginkey().getBytes();
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                String b = "" + hex.charAt(2 * i);
                b += hex.charAt(2 * i + 1);
                // parseInt reads "FF" as 255, and the byte cast turns it into -1, so values above
                // 127 round-trip.
                data[i] = (byte) Integer.parseInt(b, 16);
            }
            data = CipherUtil.decrypt(keyBytes, data);
            if (data != null) {
                result = new String(data);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Gunzips all of data and decodes it with the default charset; malformed GZIP input or null
     * data ends in the catch and returns null.
     */
    public static String decompressToString(byte[] data) {
        String result = null;
        try {
            ByteArrayOutputStream outdata = new ByteArrayOutputStream();
            ByteArrayInputStream indata = new ByteArrayInputStream(data);
            GZIPInputStream gzip = new GZIPInputStream(indata);
            byte[] buf = new byte[1024];
            int num;
            while ((num = gzip.read(buf)) >= 0) {
                outdata.write(buf, 0, num);
            }
            gzip.close();
            indata.close();
            data = outdata.toByteArray();
            outdata.close();
            result = new String(data);
        } catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }
}
