/*
 * Converts GBK bytes to UTF-8 by decoding them with the GBK charset and then encoding the
 * resulting string. The String overload only encodes to UTF-8.
 */
package com.quatedex.duceap.commons.util.string;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * GBK与UTF8编码转换
 */
public class StringConvertHelper {

    private static final Charset GBK = Charset.forName("GBK");

    public byte[] gbk2utf8(String source) {
        return source.getBytes(StandardCharsets.UTF_8);
    }

    public byte[] gbk2utf8(byte[] gbkBytes) {
        return gbk2utf8(new String(gbkBytes, GBK));
    }
}
