/*
 * Defines sentinel values that stand for "no value" in primitive int, double and long fields, plus
 * checks comparing against them.
 */
package com.quatedex.duceap.commons.util;

/**
 * 基本类型的空值标识
 */
public abstract class NullFlag {
    /**
     * Integer.MIN_VALUE is reserved, so a real value equal to it reads as null.
     */
    public static final  int INTNULL=Integer.MIN_VALUE;//整型的空值标识
    /**
     * Exact comparison means only this exact value matches, not nearby results of arithmetic.
     */
    public static final double DOUBLENULL=-1e-10;//Double型的空值标识
    public static final long LONGNULL=Long.MIN_VALUE;//长整型的空值标识

    /**
     * 整型为空判断
     * @param intPara 用来判断空值的参数
     */
    public static boolean isIntNull(int intPara){
        if(intPara==INTNULL){
            return true;
        }
        return false;
    }

    /**
     * 浮点型数据为空值判断
     * @param doublePara 用来判断空值的参数
     */
    public static boolean isDoubleNull(double doublePara){
        if(doublePara==DOUBLENULL){
            return true;
        }
        return false;
    }

    /**
     * 长整型数据为空值判断
     * @param longPara 用来判断空值的参数
     */
    public static boolean isLongNull(long longPara){
        if(longPara==LONGNULL){
            return true;
        }
        return false;
    }
}
