/*
 * Loads one or more comma-separated classpath resources, read as key=value text, into a single map
 * that keeps insertion order. For each path it asks the default class loader for every matching
 * resource and reads one of them as UTF-8 lines. A non-jar copy wins over any jar copy. A missing
 * resource throws unless ignoreNoExists is set; in that case it is logged and skipped. The
 * overwrite flag decides whether later paths may replace keys set by earlier ones.
 */
package com.quatedex.duceap.commons.util.properties;

import com.quatedex.duceap.commons.util.string.StringUtils;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ClassUtils;
import org.springframework.util.ResourceUtils;

public class DefaultPropertiesLoadHandler implements PropertiesLoadHandler {
    private static final Logger log = LoggerFactory.getLogger(DefaultPropertiesLoadHandler.class);
    public Map<String, String> load(String paths, String cacheKey, boolean ignoreNoExists, boolean overwrite, PropertiesUpdateEvent event) {
        Map<String, String> p = new LinkedHashMap();
        InputStream ins = null;
        try {

            // Paths are not trimmed, so "a.properties, b.properties" looks up " b.properties" with
            // a leading space.
            String[] pathArr = paths.split(",");
            for (int i = 0; i < pathArr.length; i++) {
                String path = pathArr[i];
                ClassLoader clToUse = ClassUtils.getDefaultClassLoader();
                Properties props = new Properties();
                Enumeration<URL> urls = clToUse.getResources(path);
                URL url = null;
                URL jarUrl = null;
                // The first non-jar URL is kept, while jarUrl is replaced on every jar hit, so
                // among several jar copies the last one listed is read.
                while (urls.hasMoreElements()) {
                    URL nextElement = urls.nextElement();

                    if (nextElement.getProtocol().equals("jar")) {
                        jarUrl = nextElement;
                        continue;
                    }
                    if (url == null) {
                        url = nextElement;
                    }

                }
                // A path that is found nowhere is refused, or skipped when ignoreNoExists is set.
                if (url == null && jarUrl == null) {
                    if (!ignoreNoExists) {
                        throw new RuntimeException("加载配置文件" + path + "不存在！");
                    }
                    log.error("加载配置文件{}不存在！", path);
                    continue;
                }

                // Only one resource per path is read, even when the class loader finds several.
                URLConnection con = url != null ? url.openConnection() : jarUrl.openConnection();
                ResourceUtils.useCachesIfNecessary(con);
                ins = con.getInputStream();
                if (ins != null) {
                    // Without overwrite, keys from earlier paths keep their values.
                    Map<String, String> kept = new LinkedHashMap<>(overwrite ? Collections.<String, String>emptyMap() : p);

                    // 逐行解析key=value，跳过注释行
                    List<String> lines = IOUtils.readLines(ins, "utf-8");
                    // "a=b=c" gives key "a" and value "b=c", since only the first "=" splits.
                    // Lines with no "=" or starting with "=" are dropped. The line is trimmed as a
                    // whole, so "a = b" keeps the space in key "a " and in value " b".
                    for (String line : lines) {
                        // Blank lines become "", where indexOf returns -1, so they are skipped.
                        line = StringUtils.isNotBlank(line) ? line.trim(): "";
                        int pos = line.indexOf("=");
                        if (!line.startsWith("#") && pos > 0) {
                            String key = line.substring(0, pos);
                            String value = line.substring(pos + 1);
                            p.put(key, value);
                        }
                    }
                    // Putting back the snapshot taken before this file restores earlier values. If
                    // an earlier path set a=1 and this one sets a=2, a stays 1 without overwrite.
                    // With overwrite the snapshot is empty, so a becomes 2.
                    p.putAll(kept);
                    // Each stream is closed after its file is read; the finally block closes only
                    // the last one assigned.
                    IOUtils.closeQuietly(ins);
                } else {
                    // This branch runs when the connection yields no stream, and follows the same
                    // ignoreNoExists rule as a resource that was not found.
                    if (!ignoreNoExists) {
                        throw new RuntimeException("加载配置文件" + path + "不存在！");
                    }
                    log.error("加载配置文件{}不存在！", path);
                }
            }
            return p;
        } catch (Exception e) {
            // Every failure is wrapped here with the whole paths string, including the
            // RuntimeExceptions thrown above for missing files.
            throw new RuntimeException("读取" + paths + "文件异常！", e);
        } finally {
            IOUtils.closeQuietly(ins);
        }
    }
}
