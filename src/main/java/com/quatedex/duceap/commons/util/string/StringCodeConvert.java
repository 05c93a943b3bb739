package com.quatedex.duceap.commons.util.string;

import java.nio.charset.StandardCharsets;

public class StringCodeConvert {
    private static StringConvertHelper converthelper;
    static {
        // A single helper is created once when the class loads and is shared by every call.
        converthelper = new StringConvertHelper();
    }

    /**
     * 将GBK编码字符串转为UTF8编码字节数组
     */
    public static byte[] gbkstring2uf8byte(String source){
        return converthelper.gbk2utf8(source);
    }

    /**
     * 将GBK编码字符串转为UTF8编码字符串
     */
    public static String gbkstring2utf8string(String source){
        byte[] cstr = gbkstring2uf8byte(source);
        // The UTF-8 bytes are decoded as UTF-8, whatever the platform default charset is.
        return new String(cstr, StandardCharsets.UTF_8);
    }

    /**
     * 将GBK编码字节数组转为UTF8编码字节数组
     */
    public static byte[] gbkbyte2utf8byte(byte[] source){
        return converthelper.gbk2utf8(source);
    }

    /**
     * 将GBK编码字节数组转为UTF8编码字符串
     */
    public static String gbkbyte2utf8string(byte[] source){
        byte[] cstr = gbkbyte2utf8byte(source);
        // Decoded as UTF-8, like the string variant above.
        return new String(cstr, StandardCharsets.UTF_8);
    }

}
