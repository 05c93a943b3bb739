/*
 * Reads key/value configuration from properties or YAML text, classpath resources or Properties
 * objects, and binds it by reflection onto new instances, maps or public static fields. The
 * path-based load gets its map from a replaceable handler and builds one instance per path and
 * class. It caches that instance and passes the handler a callback that rebinds the cached
 * instance when new values arrive. Binding runs through setPropertys, which strips a
 * ConfigurationProperties prefix and camel-cases kebab keys. setProperty then walks dotted keys
 * into nested beans, maps and indexed list elements. Classpath lookups first consult the override
 * Properties held by PropertiesCacher.
 */
package com.quatedex.duceap.commons.util.properties;

import com.quatedex.duceap.base.exception.ApplicationException;
import com.quatedex.duceap.commons.util.bean.BeanUtils;
import com.quatedex.duceap.commons.util.reflect.ReflectionUtils;
import com.quatedex.duceap.commons.util.string.StringUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.PropertyUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.config.YamlPropertiesFactoryBean;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.util.Assert;
import org.springframework.util.ClassUtils;
import org.springframework.util.ResourceUtils;

public class PropertiesLoaderUtils extends org.springframework.core.io.support.PropertiesLoaderUtils {

    /**
     * Cache of bound instances keyed by paths + "_" + target class name; update callbacks find
     * their instance here and mutate it in place.
     */
    private static Map<String,Object> holder = new ConcurrentHashMap<>();

    private final static Set<String> SUPPORT_PROPERTIES_EXTENSION = new HashSet<>(Arrays.asList("properties", "yaml", "yml"));
    /**
     * Replacing the handler affects only later loads whose cache key is not yet in holder; cached
     * keys never reach the handler again.
     */
    private static PropertiesLoadHandler loadHandler = new DefaultPropertiesLoadHandler();

    public static void setLoadHandler(PropertiesLoadHandler handler) {
        loadHandler = handler;
    }

    /**
     * Uses ignoreNoExists and overwrite both true.
     */
    public static <T> T load(String paths, Class<T> target) {
        return load(paths, target, true, true);
    }

    /**
     * Each key and value is cast to String, so a Properties holding any other type throws
     * ClassCastException; entries keep the Properties' own iteration order.
     */
    public static <T> T load(Properties props, Class<T> target) {
        Map<String, String> p = new LinkedHashMap<>();
        for (java.util.Map.Entry entry : props.entrySet()) {
            p.put((String) entry.getKey(), (String) entry.getValue());
        }
        return load(p, target);
    }

    /**
     * The target needs an accessible no-arg constructor; that failure, and any binding failure
     * from setPropertys, surfaces as a RuntimeException.
     */
    public static <T> T load(Map<String, String> p, Class<T> target) {
        try {
            T t = target.newInstance();
            setPropertys(t, p);

            return t;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Synchronized so the check and the put on holder are atomic, giving one instance per cache
     * key. Later calls return the cached instance even when ignoreNoExists or overwrite differ
     * from the first call.
     */
    public static synchronized <T> T load(String paths, Class<T> target, boolean ignoreNoExists, boolean overwrite) {
        try {
            String cacheKey = paths + "_" + target.getName();
            if (!holder.containsKey(cacheKey)) {
                // The callback looks its instance up by cache key at update time, so an update
                // that arrives before holder.put below has run finds nothing and is dropped.
                Map<String, String> p = loadHandler.load(paths, cacheKey, ignoreNoExists, overwrite, new PropertiesUpdateEvent() {

                    @Override
                    public void onUpdate(String propertiesCacheKey, Map<String, String> newMap) {
                        Object target = holder.get(propertiesCacheKey);
                        if (target != null) {
                            setPropertys(target, newMap);
                        }
                    }
                });
                T t = load(p, target);
                holder.put(cacheKey, t);
            }
            // The same paths bound to a different class get a separate key and a separate
            // instance.
            return (T) holder.get(cacheKey);
        } catch (Exception e) {
            throw new RuntimeException("读取" + paths + "文件异常！", e);
        }
    }

    /**
     * 加载资源文件为Map
     * @param fileName 完整路径名称
     * @param content 文件内容
     * @return 解析后的键值对
     */
    public static Map<String, String> load(String fileName, String content) {
        Map<String, String> result = new LinkedHashMap<>();
        // The extension is the text after the last dot, so "conf/app.yml" gives "yml"; a name with
        // no dot is checked whole and rejected unless it equals a supported extension.
        String fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1);
        if (!SUPPORT_PROPERTIES_EXTENSION.contains(fileExtension.toLowerCase())) {
            throw new RuntimeException("不支持[" + fileExtension + "]类型文件解析 ！");
        }

        try {
            if (fileExtension.equalsIgnoreCase("properties")) {
                BufferedReader br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(content.getBytes(Charset.forName("utf8"))), Charset.forName("utf8")));
                String line;
                while ((line = br.readLine()) != null) {
                    // Lines are trimmed, but only at their ends: "a = b" yields key "a " and value
                    // " b".
                    line = StringUtils.isNotBlank(line) ? line.trim() : "";
                    int pos = line.indexOf("=");
                    // pos > 0 skips comment lines, lines without '=' and lines starting with '='.
                    // The split is at the first '=', so "a=b=c" gives key "a" and value "b=c". A
                    // repeated key replaces the value but keeps its first position in the
                    // LinkedHashMap.
                    if (!line.startsWith("#") && pos > 0) {
                        String key = line.substring(0, pos);
                        String value = line.substring(pos + 1);
                        result.put(key, value);
                    }
                }
            } else if (fileExtension.equalsIgnoreCase("yaml") || fileExtension.equalsIgnoreCase("yml")) {
                YamlPropertiesFactoryBean yamlFactory = new YamlPropertiesFactoryBean();
                // The YAML bytes are UTF-8, as the YAML reader expects and as properties content is
                // read.
                yamlFactory.setResources(new Resource[]{new ByteArrayResource(content.getBytes(Charset.forName("utf8")))});
                // Spring's YAML factory flattens nesting into dotted keys and list items into
                // indexed keys such as "servers[0]", which setProperty can later follow; null
                // values are left out below.
                Properties prop = yamlFactory.getObject();
                for (Map.Entry<Object, Object> entry : prop.entrySet()) {
                    String key = (String) entry.getKey();
                    Object value = entry.getValue();
                    if (value != null) {
                        result.put(key, value.toString());
                    }
                }
            }
        }catch(Exception e){
            throw new RuntimeException("解析资源文件[" + fileName + "]出错： " + e.getMessage());
        }
        return result;
    }

    /**
     * Applies every entry of p to t, renaming keys first: the ConfigurationProperties prefix is
     * stripped, then kebab parts are camel-cased. Map targets receive the renamed key flat; other
     * targets go through setProperty.
     */
    public static void setPropertys(Object t, Map<String, String> p) {
        boolean ignoreUnknownFields = false;
        String prefix = "";
        Annotation[] annos = t.getClass().getDeclaredAnnotations();
        for (Annotation an : annos) {
            // The annotation is matched by class name, so Spring Boot does not have to be on the
            // classpath for this code to load.
            if ("org.springframework.boot.context.properties.ConfigurationProperties".equals(an.annotationType().getName())) {
                prefix = (String) AnnotationUtils.getValue(an, "prefix");
                if (StringUtils.isBlank(prefix)) {
                    prefix = (String) AnnotationUtils.getValue(an, "value");
                }
                // "app" becomes "app." so "app.name" is stripped to "name" and "application.x" is
                // not stripped.
                if (StringUtils.isNotBlank(prefix)) {
                    //去除掉前缀
                    prefix = prefix + ".";
                }
                // Without the annotation this stays false, so any key with no matching field or
                // setter throws.
                ignoreUnknownFields = (boolean) AnnotationUtils.getValue(an, "ignoreUnknownFields");
            }
        }

        for (Map.Entry en : p.entrySet()) {
            String key = en.getKey().toString();
            // With an empty prefix every key matches and nothing is removed; keys outside a
            // non-empty prefix are bound whole.
            if (key.startsWith(prefix)) {
                key = key.substring(prefix.length());
            }

            // Kebab-case parts become camelCase across the whole key, dots included, with an
            // all-capital part lowercased first: "db.conn-timeout" turns into "db.connTimeout" and
            // "pool.maxIdle.min-size" keeps "maxIdle". An empty part, as in "a--b", makes
            // substring throw.
            if (key.contains("-")) {
                String[] keyArr = key.split("-");
                List<String> keyList = new ArrayList<String>();
                for (String k : keyArr) {
                    k = k.equals(k.toUpperCase()) ? k.toLowerCase() : k;
                    keyList.add(k.substring(0, 1).toUpperCase() + k.substring(1));
                }
                key = StringUtils.join(keyList, "");
                // Lowercasing the first letter makes "Max-Size" into "maxSize" rather than
                // "MaxSize".
                key = key.substring(0, 1).toLowerCase() + key.substring(1);
            }

            String value = (String) en.getValue();
            if (Map.class.isAssignableFrom(t.getClass())) {
                ((Map) t).put(key, value);
            } else {
                try {
                    setProperty(null, t, key, value);
                } catch (NoSuchFieldException | NoSuchMethodException e) {
                    // Only missing-field and missing-method errors may be skipped; all other
                    // failures are rethrown.
                    if (!ignoreUnknownFields) {
                        throw new RuntimeException(e);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * Splits the key at its first dot and recurses on the rest, so "db.pool.size" resolves db,
     * then pool, then sets size. On a bean the first segment must be a declared field, searched up
     * the hierarchy, and is read through its getter. A segment like "items[2]" selects a List
     * element. On a Map the entry is read, or created from the value type in beanType. The last
     * segment is set by Map.put or BeanUtils.setProperty.
     */
    public static void setProperty(Type beanType, Object bean, String key, Object value) throws InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException, SecurityException {
        int p = key.indexOf(".");
        if (p != -1) {
            String first = key.substring(0, p);
            String second = key.substring(p + 1, key.length());

            Object firstBean = null;
            Type firstBeanType = null;
            // Lists and arrays can only be stepped into through an indexed segment on a bean
            // field, never as the current bean.
            Assert.isTrue(!(bean instanceof List) && !bean.getClass().isArray(), "不支持list和array类型!");
            if (!(bean instanceof Map)) {
                // find, not a full match, is used; for "items[2]" group 1 is "items" and group 2
                // is "2".
                Pattern pt = Pattern.compile("(\\w+)\\[(\\d+)\\]");
                Matcher mt = pt.matcher(first);
                if (mt.find()) {
                    first = mt.group(1);
                    Integer pos = Integer.valueOf(mt.group(2));
                    Class<?> clazz = bean.getClass();
                    Field field = null;
                    while (clazz != null) {
                        try {
                            field = clazz.getDeclaredField(first);
                        } catch (NoSuchFieldException e) {
                            //忽略继续找父类
                        }

                        // The search stops at Object, so fields declared on Object are never
                        // considered and a name found nowhere leaves field null.
                        if (field != null || clazz.getName().equals("java.lang.Object")) {
                            break;
                        }
                        clazz = clazz.getSuperclass();
                    }

                    if (field == null) {
                        throw new NoSuchFieldException(bean.getClass().getName() + "中不存在属性：" + key);
                    }

                    //判断是否为list类型
                    Object list = PropertyUtils.getProperty(bean, first);
                    // The getter must already return a List; a null list fails this assertion
                    // instead of being created.
                    Assert.isTrue(list instanceof List, first + "不是List类型!");
                    //获取list泛型类型
                    Type listType = field.getGenericType();
                    // The field's generic element type is cast to Class and instantiated below, so
                    // it must be a concrete class with a no-arg constructor.
                    Type listItemType = ((ParameterizedType) listType).getActualTypeArguments()[0];
                    List realList = (List) list;
                    // Pads the list so pos is a valid index: size 1 with pos 3 gives len 3, three
                    // nulls are added and size becomes 4. When pos is already inside the list len
                    // is zero or less and nothing is added.
                    int len = pos - realList.size() + 1;
                    for (int i = 0; i < len; i++) {
                        realList.add(null);
                    }
                    firstBean = realList.get(pos);
                    if (firstBean == null) {
                        // firstBeanType stays null on this path, so a Map element of a list cannot
                        // create missing nested values later.
                        firstBean = ((Class) listItemType).newInstance();
                        realList.set(pos, firstBean);
                    }
                } else {
                    Class<?> clazz = bean.getClass();
                    Field field = null;
                    while (clazz != null) {
                        try {
                            field = clazz.getDeclaredField(first);
                        } catch (NoSuchFieldException e) {
                            //忽略继续找父类
                        }

                        if (field != null || clazz.getName().equals("java.lang.Object")) {
                            break;
                        }
                        clazz = clazz.getSuperclass();
                    }

                    if (field == null) {
                        throw new NoSuchFieldException(bean.getClass().getName() + "中不存在属性：" + key);
                    }
                    firstBean = PropertyUtils.getProperty(bean, first);
                    // The field's generic type goes to the next level; for a Map<String, Pool>
                    // field and key "pools.main.size", the missing "main" entry is created as a
                    // new Pool.
                    firstBeanType = field.getGenericType();
                }
            } else {
                firstBean = ((Map) bean).get(first);
                // Only a two-argument parameterized map type lets a missing entry be created; its
                // value type must be a concrete class with a no-arg constructor.
                if (firstBean == null && beanType != null && beanType instanceof ParameterizedType) {
                    ParameterizedType ptype = (ParameterizedType) beanType;
                    if (ptype.getActualTypeArguments().length == 2) {
                        firstBean = ((Class) ptype.getActualTypeArguments()[1]).newInstance();
                        ((Map) bean).put(first, firstBean);
                    }
                }
            }

            // A null getter result or an uncreatable map entry stops here with an
            // IllegalArgumentException naming the key and value.
            Assert.isTrue(firstBean != null, "对key=" + key + ",value=" + value + "设值时未能实例化bean!");
            setProperty(firstBeanType, firstBean, second, value);
        } else {
            if (Map.class.isAssignableFrom(bean.getClass())) {
                ((Map) bean).put(key, value);
            } else {
                BeanUtils.setProperty(bean, key, value);
            }
        }
    }

    @Deprecated
    public static void updateCacheProperties(String fileName, String key, String value) {
        Map<String, Properties> cacheProperties = PropertiesCacher.getInstance().getOverridePropertiesMap();
        if (cacheProperties != null && cacheProperties.containsKey(fileName)) {
            cacheProperties.get(fileName).put(key, value);
        }
    }

    @Deprecated
    public static void initCacheProperties(Map<String, Properties> propertiesMap) {
        Map<String, Properties> cacheProperties = PropertiesCacher.getInstance().getOverridePropertiesMap();
        if (cacheProperties != null) {
            cacheProperties.putAll(propertiesMap);
        }
    }

    /**
     * Returns the cached override Properties object itself when one exists, so callers that change
     * it change the cache. Otherwise it loads one classpath resource, preferring the first non-jar
     * match over any jar match; among jar matches the last found is used. With no match at all an
     * empty Properties is returned. Names ending in ".xml" are read in the XML properties format.
     */
    public static Properties loadPriorityProperties(String resourceName) throws IOException {
        Assert.notNull(resourceName, "Resource name must not be null");
        //首先从缓存中获取
        Map<String, Properties> cacheProperties = PropertiesCacher.getInstance().getOverridePropertiesMap();
        if (cacheProperties.containsKey(resourceName)) {
            return cacheProperties.get(resourceName);
        }

        ClassLoader clToUse = ClassUtils.getDefaultClassLoader();
        Properties props = new Properties();
        Enumeration<URL> urls = clToUse.getResources(resourceName);
        URL url = null;
        URL jarUrl = null;

        while (urls.hasMoreElements()) {
            URL nextElement = urls.nextElement();
            if (nextElement.getProtocol().equals("jar")) {
                jarUrl = nextElement;
            } else if (url == null) {
                url = nextElement;
            }
        }
        if (url == null && jarUrl == null) {
            return props;
        }

        //如果存在本地文件，取本地文件
        URLConnection con = url != null ? url.openConnection() : jarUrl.openConnection();
        ResourceUtils.useCachesIfNecessary(con);

        InputStream is = con.getInputStream();
        try {
            if (resourceName != null && resourceName.endsWith(".xml")) {
                props.loadFromXML(is);
            } else {
                props.load(is);
            }
        } finally {
            is.close();
        }
        return props;
    }

    /**
     * Only public fields are seen, inherited ones included, and only static, non-final ones
     * carrying Qualifier are set. The property name is the qualifier value, or the field name when
     * that value is empty. Empty or missing values leave the field unchanged, and a field type
     * outside the handled ones throws UnsupportedOperationException.
     */
    public static void copyPropsToStaticFields(Object object, Properties properties) throws IOException, IllegalAccessException {
        if (properties == null || properties.isEmpty()) {
            return;
        }

        Field[] fields = object.getClass().getFields();
        for (Field field : fields) {
            Qualifier annotation = ReflectionUtils.getAnnotation(field, Qualifier.class);
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && annotation != null) {
                String propName = (StringUtils.isNotEmpty(annotation.value()) ? annotation.value() : field.getName());
                // get is used, not getProperty, so default Properties are not consulted and a
                // non-String value throws ClassCastException.
                String propvalue = (String) properties.get(propName);
                if (!StringUtils.isEmpty(propvalue)) {
                    if ((field.getType().isPrimitive() && field.getType().getName().equals("boolean")) || Boolean.class.isAssignableFrom(field.getType())) {
                        // Numeric and boolean text is converted by StringUtils with false or 0
                        // passed as the fallback.
                        ReflectionUtils.setField(field, object, StringUtils.getBoolean(propvalue, false));

                        continue;
                    }
                    if ((field.getType().isPrimitive() && field.getType().getName().equals("int")) || Integer.class.isAssignableFrom(field.getType())) {
                        ReflectionUtils.setField(field, object, StringUtils.getInt(propvalue, 0));

                        continue;
                    }
                    if ((field.getType().isPrimitive() && field.getType().getName().equals("long")) || Long.class.isAssignableFrom(field.getType())) {
                        ReflectionUtils.setField(field, object, StringUtils.getLong(propvalue, 0));

                        continue;
                    }


                    if ((field.getType().isPrimitive() && field.getType().getName().equals("double")) || Double.class.isAssignableFrom(field.getType())) {
                        ReflectionUtils.setField(field, object, StringUtils.getDouble(propvalue, 0));

                        continue;
                    }

                    if ((field.getType().isPrimitive() && field.getType().getName().equals("float")) || Float.class.isAssignableFrom(field.getType())) {
                        ReflectionUtils.setField(field, object, StringUtils.getFloat(propvalue, 0));

                        continue;
                    }

                    if ((field.getType().isPrimitive() && field.getType().getName().equals("String")) || String.class.isAssignableFrom(field.getType())) {
                        ReflectionUtils.setField(field, object, propvalue);

                        continue;
                    }
                    throw new UnsupportedOperationException("不支持的字段类型[" + field.getType() + "]");
                }
            }
        }
    }

    // 将形如 startWith + "名称.属性" 的配置按名称分组
    public static <T> Map<String, T> map(String startWith, Properties prop, Class<T> clazz)
            throws IOException, IllegalAccessException, InvocationTargetException {
        Map<String, T> result = new HashMap<String, T>();
        if (null != prop) {
            for (Map.Entry<Object, Object> e : prop.entrySet()) {
                Object oKey = e.getKey();
                if (oKey instanceof String) {
                    String key = (String) oKey;
                    if (key.startsWith(startWith)) {
                        key = key.substring(startWith.length());
                        String[] split = key.split("\\.");
                        // After the prefix the key must have exactly two parts: "main.pool.size"
                        // has three and "main" has one, and both throw; split also drops trailing
                        // empty parts, so "main." throws too.
                        if (split.length != 2) {
                            throw new ApplicationException("非法的配置");
                        }
                        if (Map.class.isAssignableFrom(clazz)) {
                            if (null == result.get(split[0])) {
                                LinkedHashMap<String, String> itemMap = new LinkedHashMap<>();
                                itemMap.put(split[1], (String) e.getValue());
                                result.put(split[0], (T) itemMap);
                            } else {
                                ((Map) result.get(split[0])).put(split[1], (String) e.getValue());
                            }
                        } else {
                            if (null == result.get(split[0])) {
                                // Spring's instantiate needs a no-arg constructor on clazz.
                                T instantiate = org.springframework.beans.BeanUtils.instantiate(clazz);
                                com.quatedex.duceap.commons.util.bean.BeanUtils.setProperty(instantiate, split[1]
                                        , e.getValue());
                                result.put(split[0], instantiate);
                            } else {
                                com.quatedex.duceap.commons.util.bean.BeanUtils
                                        .setProperty(result.get(split[0]), split[1], e.getValue());
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Reads the resource through loadPriorityProperties, so a cached override set wins over the
     * classpath file.
     */
    public static void copyPropsToStaticFields(Object object, String resourceName) throws IOException, IllegalAccessException {
        Properties properties = loadPriorityProperties(resourceName);

        copyPropsToStaticFields(object, properties);
    }

}
