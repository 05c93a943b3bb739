/*
 * Digest, HMAC, Base64 and DES choices, each pairing a code with a value naming its family;
 * several constants share one value, so the value groups them and the code tells them apart.
 */
package com.quatedex.duceap.commons.util.encrypt.enums;

public enum Algorithm {
    MD2("MD2", "DigestAlgorithm"),

    MD5("MD5", "DigestAlgorithm"),

    SHA1("SHA-1", "DigestAlgorithm"),

    SHA256("SHA-256", "DigestAlgorithm"),

    SHA384("SHA-384", "DigestAlgorithm"),

    SHA512("SHA-512", "DigestAlgorithm"),

    BASE64("BASE64", "BASE64"),

    HmacMD5("HmacMD5", "HmacAlgorithm"),

    HmacSHA1("HmacSHA1", "HmacAlgorithm"),

    HmacSHA256("HmacSHA256", "HmacAlgorithm"),

    HmacSHA384("HmacSHA384", "HmacAlgorithm"),

    HmacSHA512("HmacSHA512", "HmacAlgorithm"),

    DES("DES", "DES");
    /**
     * Digest and HMAC codes are standard Java security algorithm names, such as SHA-256 for
     * SHA256.
     */
    private String code;

    private String value;

    Algorithm(String code, String value) {
        this.code = code;
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
