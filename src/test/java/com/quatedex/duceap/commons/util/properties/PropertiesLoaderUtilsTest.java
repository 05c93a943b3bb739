/*
 * Checks PropertiesLoaderUtils as it binds property files, Properties, maps, and text with a file
 * name into beans, maps and static fields, together with NestedPropertiesLoaderUtils and the
 * layered lookup in PropertiesCacher. The tests load files under "props/" and expect:
 * comma-separated file lists where later files win unless overwrite is off; caching of a bound
 * instance per path and type; kebab-case keys matched to camelCase properties; and dotted or
 * indexed keys filling nested beans, lists and maps. Failures are covered too: unknown keys,
 * unsupported file types and files that are required but missing.
 */
package com.quatedex.duceap.commons.util.properties;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatedex.duceap.base.exception.ApplicationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Qualifier;

class PropertiesLoaderUtilsTest {

    public static class Db {
        private String url;

        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
    }

    public static class Item {
        private String name;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }

    /**
     * The nested Db, list and map start out non-null; `db.url`, `items[1].name` and
     * `ds-map.main.url`-style keys fill them.
     */
    public static class AppConfig {
        private String name;
        private int maxSize;
        private Db db = new Db();
        private List<Item> items = new ArrayList<>();
        private Map<String, Db> dsMap = new HashMap<>();

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public int getMaxSize() { return maxSize; }
        public void setMaxSize(int maxSize) { this.maxSize = maxSize; }
        public Db getDb() { return db; }
        public void setDb(Db db) { this.db = db; }
        public List<Item> getItems() { return items; }
        public void setItems(List<Item> items) { this.items = items; }
        public Map<String, Db> getDsMap() { return dsMap; }
        public void setDsMap(Map<String, Db> dsMap) { this.dsMap = dsMap; }
    }

    public static class Settings {
        @Qualifier("s.flag")
        public static boolean flag;
        @Qualifier("s.port")
        public static int port;
        @Qualifier("s.size")
        public static Long size;
        @Qualifier("s.rate")
        public static double rate;
        @Qualifier("s.ratio")
        public static float ratio;
        @Qualifier
        public static String title;
        public static String unmarked;
    }

    @Test
    void loadBindsFilesToBeansAndCachesTheInstance() {
        AppConfig config = PropertiesLoaderUtils.load("props/app.properties", AppConfig.class);

        assertEquals("demo", config.getName());
        assertEquals(10, config.getMaxSize());
        assertEquals("jdbc:h2:mem:app", config.getDb().getUrl());
        // Only index 1 is given, so index 0 stays null.
        assertNull(config.getItems().get(0));
        assertEquals("second", config.getItems().get(1).getName());
        assertEquals("jdbc:main", config.getDsMap().get("main").getUrl());
        assertEquals("jdbc:report", config.getDsMap().get("report").getUrl());
        // A second load with the same path and type returns the same object, not a new one.
        assertSame(config, PropertiesLoaderUtils.load("props/app.properties", AppConfig.class));

        // Files in a comma-separated list load in order, so override.properties replaces `name`
        // and keeps `maxSize` from app.properties.
        AppConfig merged = PropertiesLoaderUtils.load("props/app.properties,props/override.properties", AppConfig.class);
        assertEquals("override", merged.getName());
        assertEquals(10, merged.getMaxSize());

        // without overwrite, later files add keys but keep the values read before
        Map kept = PropertiesLoaderUtils.load("props/app.properties,props/override.properties", HashMap.class, true, false);
        assertEquals("demo", kept.get("name"));
        assertEquals("10", kept.get("maxSize"));
        // a missing file is skipped when ignored, and refused when not
        Map skipped = PropertiesLoaderUtils.load("props/none.properties,props/override.properties", HashMap.class);
        assertEquals("override", skipped.get("name"));
        // Arguments false, true make a missing file an error.
        assertThrows(RuntimeException.class, () -> PropertiesLoaderUtils.load("props/none.properties", Db.class, false, true));
    }

    @Test
    void loadFromPropertiesMapsAndFileContent() {
        Properties props = new Properties();
        props.setProperty("max-size", "3");
        // The kebab-case key "max-size" binds to the property `maxSize`, and "3" is converted to
        // int.
        assertEquals(3, PropertiesLoaderUtils.load(props, AppConfig.class).getMaxSize());

        Map<String, String> map = new LinkedHashMap<>();
        map.put("db.url", "jdbc:x");
        assertEquals("jdbc:x", PropertiesLoaderUtils.load(map, AppConfig.class).getDb().getUrl());
        map.put("db.missing.key", "x");
        // "db.missing.key" names no property of Db, so binding fails rather than dropping the key.
        assertThrows(RuntimeException.class, () -> PropertiesLoaderUtils.load(map, AppConfig.class));

        // The name's extension picks the parser. Comment lines and lines with no "=" are dropped.
        // The split is at the first "=", so "a=b=c" gives a="b=c". In " c = d " only the leading
        // and trailing space of the line goes, leaving key "c " and value " d".
        Map<String, String> fromProperties = PropertiesLoaderUtils.load("a.properties", "# comment\na=b=c\nnoValue\n c = d ");
        assertEquals("b=c", fromProperties.get("a"));
        assertEquals(" d", fromProperties.get("c "));
        assertEquals(2, fromProperties.size());

        // The extension is matched case-insensitively. YAML nesting is flattened to dotted keys,
        // and list items get "[0]" indexes, as in "items[0].name".
        Map<String, String> fromYaml = PropertiesLoaderUtils.load("conf/App.YML", "db:\n  url: jdbc:y\nitems:\n  - name: 张三\n");
        assertEquals("jdbc:y", fromYaml.get("db.url"));
        assertEquals("张三", fromYaml.get("items[0].name"));

        // ".txt" is no supported format, so loading fails.
        assertThrows(RuntimeException.class, () -> PropertiesLoaderUtils.load("a.txt", "a=b"));
    }

    @Test
    void mapGroupsKeysIntoBeansOrMaps() throws Exception {
        Properties props = new Properties();
        props.setProperty("ds.main.url", "jdbc:main");
        props.setProperty("ds.report.url", "jdbc:report");
        props.setProperty("other.key", "x");

        // Keys under "ds." are grouped by the next segment into one Db each; "other.key" lacks the
        // prefix and is ignored, which leaves 2 entries.
        Map<String, Db> beans = PropertiesLoaderUtils.map("ds.", props, Db.class);
        assertEquals("jdbc:main", beans.get("main").getUrl());
        assertEquals(2, beans.size());
        // With Map as the target type, each group becomes a plain map keyed by the rest of the
        // key.
        Map<String, Map> maps = PropertiesLoaderUtils.map("ds.", props, Map.class);
        assertEquals("jdbc:report", maps.get("report").get("url"));

        // "pool.size" is no Db property, so the whole mapping fails with ApplicationException.
        props.setProperty("ds.main.pool.size", "1");
        assertThrows(ApplicationException.class, () -> PropertiesLoaderUtils.map("ds.", props, Db.class));
    }

    @Test
    void copyPropsToStaticFieldsConvertsByFieldType() throws Exception {
        Properties props = new Properties();
        props.setProperty("s.flag", "true");
        props.setProperty("s.port", "8080");
        props.setProperty("s.size", "bad");
        props.setProperty("s.rate", "0.5");
        props.setProperty("s.ratio", "1.5");
        props.setProperty("title", "标题");
        props.setProperty("unmarked", "x");

        // Each value is converted to its field's type; "bad" cannot be read as a Long and is
        // expected to give 0 rather than an exception.
        PropertiesLoaderUtils.copyPropsToStaticFields(new Settings(), props);

        assertTrue(Settings.flag);
        assertEquals(8080, Settings.port);
        assertEquals(Long.valueOf(0), Settings.size);
        assertEquals(0.5, Settings.rate);
        assertEquals(1.5f, Settings.ratio);
        assertEquals("标题", Settings.title);
        assertNull(Settings.unmarked);
    }

    @Test
    void priorityPropertiesAndNestedMaps() throws Exception {
        // Both .properties and .xml files are read, and a missing file gives empty Properties
        // instead of an error.
        assertEquals("demo", PropertiesLoaderUtils.loadPriorityProperties("props/app.properties").getProperty("name"));
        assertEquals("8080", PropertiesLoaderUtils.loadPriorityProperties("props/cache.xml").getProperty("xml.port"));
        assertTrue(PropertiesLoaderUtils.loadPriorityProperties("props/none.properties").isEmpty());

        // With true, "ds-map." is stripped and the remaining keys nest into maps ("main" to
        // {url}); with false, only the prefix is stripped, giving flat keys like "url". An empty
        // prefix with nesting is rejected.
        Map<String, Object> nested = NestedPropertiesLoaderUtils.map("props/app.properties", "ds-map.", true);
        assertEquals("jdbc:main", ((Map) nested.get("main")).get("url"));
        Map<String, Object> flat = NestedPropertiesLoaderUtils.map("props/app.properties", "db.", false);
        assertEquals("jdbc:h2:mem:app", flat.get("url"));
        assertThrows(ApplicationException.class, () -> NestedPropertiesLoaderUtils.map("props/app.properties", "", true));
    }

    @Test
    void cacherAsksSystemThenConfigurationThenCachedFiles() throws Exception {
        // Set before the lookups so that a system property can be compared with the same key in
        // the cached files.
        System.setProperty("shared.key", "from-system");
        PropertiesCacher cacher = PropertiesCacher.getInstance().cachePriorityProperties("props/app.properties")
                .cachePriorityProperties("props/cache.xml");

        // A system property takes priority over a value in the cached files.
        assertEquals("from-system", cacher.getProperty("shared.key"));
        assertEquals("from-config", cacher.getProperty("config.only"));
        assertEquals("demo", cacher.getProperty("name"));
        // The default applies only when no source has the key; without a default the result is
        // null.
        assertEquals("fallback", cacher.getProperty("absent.key", "fallback"));
        assertNull(cacher.getProperty("absent.key"));
        // The typed getters convert the cached string, and return null when the key is absent.
        assertEquals(Integer.valueOf(8080), cacher.getIntProperty("xml.port"));
        assertEquals(Boolean.FALSE, cacher.getBooleanProperty("xml.enabled"));
        assertNull(cacher.getIntProperty("absent.key"));
        // Properties can also be fetched per file, by the path used to cache them.
        assertEquals("demo", cacher.getCacheProperties("props/app.properties").getProperty("name"));
    }
}
