/*
 * Holds per-thread code and enum tables, which CodeValidator and EnumValidator consult before
 * falling back to DataResourceUtils. Both kinds share one map per thread, kept apart by a "code_"
 * or "enum_" key prefix. The map lives in a TransmittableThreadLocal, so it stays with the thread
 * until clear is called, and pooled threads otherwise keep earlier tables.
 */
package com.quatedex.duceap.commons.util.validate.validator;

import com.alibaba.ttl.TransmittableThreadLocal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ThreadLocalDataResourceHolder {

    /** 线程数据源存储  */
    protected static TransmittableThreadLocal<Map<String,Map>> codeThreadLocal = new TransmittableThreadLocal<Map<String,Map>>();

    /**
     * 设置代码信息
     * @param codeId
     * @param codeMap
     */
    public static void  setCodeInfo(String codeId,Map codeMap){
        Map<String, Map> cache = getCache();
        // With codeId "A" the entry is stored under "code_A", so a code and an enum of the same
        // name never collide.
        cache.put("code_" + codeId,codeMap);
    }

    /**
     * 获取代码信息
     * @param codeId
     * @return
     */
    public static Map getCodeInfo(String codeId){
        Map<String, Map> cache = getCache();
        // Returns null when nothing was set, which sends the validators to their DataResourceUtils
        // fallback.
        return cache.get("code_" + codeId);
    }

    /**
     * 移除代码信息
     * @param codeId
     */
    public static void removeCodeInfo(String codeId){
        Map<String, Map> cache = getCache();
        cache.remove("code_" + codeId);
    }

    /**
     * 设置枚举信息
     * @param enumName
     * @param codeMap
     */
    public static void  setEnumInfo(String enumName,Map codeMap){
        Map<String, Map> cache = getCache();
        // Stored under "enum_" plus the name. The map behind it is a ConcurrentHashMap, so a null
        // codeMap throws.
        cache.put("enum_" + enumName,codeMap);
    }

    /**
     * 获取枚举信息
     * @param enumName
     * @return
     */
    public static Map getEnumInfo(String enumName){
        Map<String, Map> cache = getCache();
        return cache.get("enum_" + enumName);
    }

    /**
     * 移除枚举信息
     * @param enumName
     */
    public static void removeEnumInfo(String enumName){
        Map<String, Map> cache = getCache();
        cache.remove("enum_" + enumName);
    }

    /**
     * 清空数据
     */
    public static void clear() {
        // Drops this thread's whole map, code and enum entries alike. The next access creates a
        // fresh empty one.
        codeThreadLocal.remove();
    }

    /**
     * 获取缓存
     * @return
     */
    private static  Map<String,Map> getCache(){
        // The map is created lazily, so every set, get and remove works on a thread without prior
        // setup.
        Map<String,Map> cache = codeThreadLocal.get();
        if(cache == null){
            // ConcurrentHashMap rejects null values, so setting a null table throws instead of
            // storing it.
            cache = new ConcurrentHashMap<String, Map>();
            codeThreadLocal.set(cache);
        }
        return cache;
    }
}
