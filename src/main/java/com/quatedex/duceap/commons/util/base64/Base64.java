/*
 * Thin wrappers over java.util.Base64's basic encoder and decoder. Decode throws
 * IllegalArgumentException on text that is not valid Base64.
 */
package com.quatedex.duceap.commons.util.base64;

/**
 * Base64编解码
 */
public class Base64 {

    public static byte[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }

    public static byte[] decode(String data) {
        return java.util.Base64.getDecoder().decode(data);
    }
}
