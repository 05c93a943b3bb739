/*
 * Encrypts text with DES under a fixed built-in key and returns it as Base64 text; decrypt
 * reverses both steps. Text is UTF-8 on both ends, so decrypt(encrypt(s)) gives back s. Each call
 * builds a fresh Cipher, so calls share no cipher state.
 */
package com.quatedex.duceap.commons.util.encrypt;

import com.quatedex.duceap.base.exception.ApplicationException;
import com.quatedex.duceap.commons.util.base64.Base64;
import com.quatedex.duceap.commons.util.encrypt.enums.Algorithm;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 简单加解密工具类，DES加密后以Base64文本表示
 */
public class SimpleEncryptUtils {

    private static final byte[] KEY = "duceap#8".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String text) {
        return new String(Base64.encode(doFinal(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8))),
                StandardCharsets.UTF_8);
    }

    public static String decrypt(String text) {
        return new String(doFinal(Cipher.DECRYPT_MODE, Base64.decode(text)), StandardCharsets.UTF_8);
    }

    /**
     * Every JCA failure, such as an unknown algorithm, a rejected key or bad padding while
     * decrypting, is rethrown as ApplicationException.
     */
    private static byte[] doFinal(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(Algorithm.DES.getCode());
            cipher.init(mode, new SecretKeySpec(KEY, Algorithm.DES.getCode()));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new ApplicationException("加解密出错", e);
        }
    }
}
