/*
 * Exposes two native key getters and native byte encryption, all from the "ralvonex" library that
 * the static block loads when the class initializes.
 */
package cn.ralvonex.jni;

public class EncryptJni {

    static {
        System.loadLibrary("ralvonex");
    }

    public static native String getLoginkey();

    public static native String getUserkey();

    public static byte[] encrypt(byte[] input) {
        if (input == null || input.length == 0) {
            return input;
        }
        return encryptData(input);
    }

    private static native byte[] encryptData(byte[] input);
}
