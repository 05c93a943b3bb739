/*
 * Static bean helpers built on Apache Commons BeanUtils, Hutool's BeanUtil and Spring. They copy
 * properties between objects, serialize and deep-clone objects, resolve dotted property paths to
 * types and descriptors, and convert between beans and maps. Many methods hand their work to a
 * single library call. The getter-to-setter copy loop is written here, and the two crypto copy
 * methods plug an IPropertyConvertor into it so each read value passes through the convertor
 * before the setter runs. The dotted-path helpers feed both the assigned-field descriptor lookup
 * and the nested-object initialisation done when copying chosen properties while ignoring errors.
 */
package com.quatedex.duceap.commons.util.bean;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.copier.CopyOptions;
import cn.hutool.core.lang.Editor;
import cn.hutool.core.util.ReflectUtil;

import com.quatedex.duceap.base.exception.ApplicationException;
import com.quatedex.duceap.commons.util.base64.Base64;
import com.quatedex.duceap.commons.util.bean.convert.ConvertRegisterHelper;
import com.quatedex.duceap.commons.util.collections.CollectionUtils;
import com.quatedex.duceap.commons.util.encrypt.SimpleEncryptUtils;
import com.quatedex.duceap.commons.util.exceptions.BeanCopyException;
import com.quatedex.duceap.commons.util.string.StringUtils;

import java.beans.PropertyDescriptor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.NestedNullException;
import org.apache.commons.beanutils.PropertyUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.LocalVariableTableParameterNameDiscoverer;

public abstract class BeanUtils extends org.apache.commons.beanutils.BeanUtils {

    public static Logger logger = LoggerFactory.getLogger(BeanUtils.class);
    /**
     * 复制属性
     * 通过反射实现两个对象的属性的复制
     *
     * @param targetClass 目标对象类型
     * @param source      源对象
     * @return T          目标对象实例
     * @throws InvocationTargetException 反映方法调用期间抛出异常的包装异常
     * @throws IllegalAccessException    在反映操作需要比由Java语言通常的访问执行访问检查,但无法访问指定的类中定义的字段,方法，或构造函数
     * @throws InstantiationException    当应用程序试图使用Class类中的newInstance()方法创建一个类的实例，抛出这个异常
     */
    public static <T> T copyProperties(Class<T> targetClass, Object source) throws IllegalAccessException, InvocationTargetException, InstantiationException {
        // Needs an accessible no-argument constructor on targetClass; failures to instantiate
        // propagate as the declared reflective exceptions.
        T target = targetClass.newInstance();
        copyProperties(target, source);
        return target;
    }


    /**
     * 复制属性
     * 通过反射实现两个对象的属性的复制
     * 当target原有属性和source所含属性一样的时候的时候，会用source对象的属性覆盖target的属性
     *
     * @param target 目标对象
     * @param source 源对象
     * @throws InvocationTargetException 反映方法调用期间抛出异常的包装异常
     * @throws IllegalAccessException    在反映操作需要比由Java语言通常的访问执行访问检查,但无法访问指定的类中定义的字段,方法，或构造函数
     */
    public static void copyProperties(Object target, Object source) throws IllegalAccessException, InvocationTargetException {
        // Runs ConvertRegisterHelper before every Commons copy, so the Commons conversion step
        // sees whatever converters it registers; the single-property copy below does the same.
        ConvertRegisterHelper.registerConverters();
        org.apache.commons.beanutils.BeanUtils.copyProperties(target, source);
    }


    /**
     * 复制属性
     *
     * @param target   目标对象
     * @param property 目标对象的属性
     * @param value    属性值
     * @throws InvocationTargetException 反映方法调用期间抛出异常的包装异常
     * @throws IllegalAccessException    在反映操作需要比由Java语言通常的访问执行访问检查,但无法访问指定的类中定义的字段,方法，或构造函数
     */

    public static void copyProperty(Object target, String property, Object value) throws IllegalAccessException, InvocationTargetException {
        ConvertRegisterHelper.registerConverters();
        org.apache.commons.beanutils.BeanUtils.copyProperty(target, property, value);
    }


    /**
     * 复制对象集合属性
     *
     * @param targetClass 目标对象类型
     * @param srcObjs     源对象集合
     * @return T          目标对象实例的list
     * @throws InvocationTargetException 反映方法调用期间抛出异常的包装异常
     * @throws IllegalAccessException    在反映操作需要比由Java语言通常的访问执行访问检查,但无法访问指定的类中定义的字段,方法，或构造函数
     * @throws InstantiationException    当应用程序试图使用Class类中的newInstance()方法创建一个类的实例，抛出这个异常
     */
    public static <T> List<T> copyProperties(Class<T> targetClass, Collection<? extends Object> srcObjs) throws IllegalAccessException, InvocationTargetException, InstantiationException {
        // Sized to the source collection, so a null collection fails here with a
        // NullPointerException. An empty one yields an empty list, and source order is kept in the
        // result.
        List<T> targetList = new ArrayList<T>(srcObjs.size());
        for (Object srcObj : srcObjs) {
            // Each element gets a fresh target instance; the first element that fails aborts the
            // whole list.
            targetList.add(copyProperties(targetClass, srcObj));
        }
        return targetList;

    }


    public static void copyProperties(Object target, Object source,
                                      IPropertyConvertor propertyConvertor) throws InvocationTargetException {
        // A null field list makes the private overload walk every property of the target class.
        copyProperties(target, source, null, propertyConvertor);
    }


    /**
     * Copies by name from source getters to target setters, optionally through a convertor.
     * Properties that exist only on one side are skipped silently.
     */
    private static void copyProperties(Object target, Object source, List<String> assignField,
                                       IPropertyConvertor propertyConvertor) throws InvocationTargetException {
        Class<?> actualEditable = target.getClass();

        // A non-empty field list limits the copy to those names, and dotted names resolve through
        // the nested-descriptor lookup; otherwise every descriptor of the target class is used.
        PropertyDescriptor[] targetPds =
                (assignField != null) && (!assignField.isEmpty()) ? getPropertyDescriptors(actualEditable, assignField)
                        : getPropertyDescriptors(actualEditable);

        for (PropertyDescriptor targetPd : targetPds) {
            // Read-only target properties are skipped, because there is nowhere to write.
            if (targetPd.getWriteMethod() != null) {

                // The source is looked up by the target property's name, so a null source fails
                // here. A source property with no getter is skipped below.
                PropertyDescriptor sourcePd = BeanUtil.getPropertyDescriptor(source.getClass(), targetPd.getName());
                if ((sourcePd != null) && (sourcePd.getReadMethod() != null)) {
                    try {
                        Method readMethod = sourcePd.getReadMethod();
                        // Getters and setters declared on a non-public class cannot be invoked
                        // reflectively until they are made accessible.
                        if (!Modifier.isPublic(readMethod.getDeclaringClass().getModifiers())) {
                            readMethod.setAccessible(true);
                        }
                        Object value = readMethod.invoke(source);

                        Method writeMethod = targetPd.getWriteMethod();
                        if (!Modifier.isPublic(writeMethod.getDeclaringClass().getModifiers())) {
                            writeMethod.setAccessible(true);
                        }
                        // With no convertor the raw value is written unchanged. Otherwise the
                        // convertor receives the property name and may replace the value.
                        Object convertValue =
                                propertyConvertor == null ? value : propertyConvertor.convert(targetPd.getName(), value);
                        writeMethod.invoke(target, convertValue);
                    } catch (Throwable ex) {
                        // Any failure, including one thrown by the convertor, stops the loop.
                        // Properties already written stay on the target.
                        throw new InvocationTargetException(ex, "Could not copy properties from source to target");
                    }
                }

            }

        }

    }

    /**
     * 获得指定对象的所有属性的属性描述器
     *
     * @param clazz             javabean的类定义
     * @return PropertyDescriptor[] 属性描述器数组
     */
    public static PropertyDescriptor[] getPropertyDescriptors(Class<?> clazz){
        return BeanUtil.getPropertyDescriptors(clazz);
    }


    /**
     * Returns one descriptor per requested name, in list order. A name containing a dot is
     * resolved against the type of its parent path.
     */
    private static PropertyDescriptor[] getPropertyDescriptors(Class<?> actualEditable, List<String> assignField) {
        PropertyDescriptor[] descriptors = new PropertyDescriptor[assignField.size()];
        int i = 0;
        for (String field : assignField) {
            PropertyDescriptor descriptor = field.contains(".") ? getNestedPropertyDescriptor(actualEditable, field)
                    : BeanUtil.getPropertyDescriptor(actualEditable, field);
            descriptors[i] = descriptor;
            i++;
        }
        return descriptors;
    }

    public static void copyAssignProperties(Object target, Object source, List<String> assignProperties) {
        try {
            // Each name may be a nested path handled by PropertyUtils. The first failure is
            // wrapped in a BeanCopyException, and earlier properties remain copied.
            for (String propertie : assignProperties) {
                Object value = PropertyUtils.getProperty(source, propertie);
                PropertyUtils.setProperty(target, propertie, value);
            }
        } catch (Exception ex) {
            throw new BeanCopyException("属性拷贝异常", ex);
        }
    }

    /**
     * 拷贝指定属性，所有异常忽略，并记录日志。
     *
     * @param target           目标对象
     * @param source           源对象
     * @param assignProperties 拷贝属性，可以为a.b.c三级嵌套层次
     */
    public static void copyAssignPropertiesIgnoreException(Object target, Object source,
                                                           List<String> assignProperties) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // Only the target is checked; a null source surfaces as an exception from PropertyUtils.
        if (target == null) {
            throw new ApplicationException("对象不能为空...");
        }
        List<String> exceptionFields = new ArrayList<>();
        List<String> exceptionNullObj = new ArrayList<>();
        // Exceptions other than the two caught below, such as IllegalAccessException or
        // InvocationTargetException, propagate to the caller.
        for (String propertie : assignProperties) {
            Object value = null;
            try {
                value = PropertyUtils.getProperty(source, propertie);
                PropertyUtils.setProperty(target, propertie, value);

            } catch (NoSuchMethodException ex) {

                // No getter or setter exists for this path; the name is collected for the first
                // warning.
                exceptionFields.add(propertie);
            } catch (NestedNullException ex) {
                try {
                    // Only two-segment paths are repaired. A path like "a.b.c" with a null link
                    // goes straight to the nested-null list.
                    if (StringUtils.split(propertie, ".").length == 2) {
                        //进行初始化
                        String[] split = StringUtils.split(propertie, ".");
                        Object property = getProperty(target, split[0]);
                        // The bean is built as the declared type of its property.
                        Class<?> declaringClass = getNestedPropertyType(target.getClass(), split[0]);
                        // Example: for "dept.name" with target.dept null and dept declared as
                        // class Dept, a new Dept is created with its no-argument constructor, set
                        // on the target, and the copy is retried. The new instance stays on the
                        // target even when the retry fails.
                        if (property == null  && !declaringClass.isInterface() && !declaringClass.isArray()) {
                            Object newInstance = declaringClass.newInstance();
                            setProperty(target, split[0], newInstance);
                            // If the source's own "dept" is null, this retry throws again and the
                            // catch below records the path.
                            value = PropertyUtils.getProperty(source, propertie);
                            PropertyUtils.setProperty(target, propertie, value);
                        } else {
                            exceptionNullObj.add(propertie);
                        }
                    } else {
                        exceptionNullObj.add(propertie);
                    }
                } catch (InstantiationException e) {
                    exceptionNullObj.add(propertie);
                } catch (Exception e) {
                    exceptionNullObj.add(propertie);
                }

            }
        }
        // Warnings are logged once per category after every property has been tried, so one bad
        // path does not stop the rest.
        if (CollectionUtils.isNotEmpty(exceptionFields)) {
            logger.warn("对象" + target.getClass().getSimpleName() + "未包含[" + StringUtils.join(exceptionFields, ",") + "]属性...");

        }
        if (CollectionUtils.isNotEmpty(exceptionNullObj)) {
            logger.warn("拷贝嵌套属性[" + StringUtils.join(exceptionNullObj, ",") + "]异常...");
        }
    }


    /**
     * @param target           目标对象
     * @param source           源对象
     * @param ignoreProperties 忽略属性
     * @Description 忽略指定属性的复制
     */
    public static void copyIgnoreProperties(Object target, Object source, List<String> ignoreProperties) {
        // Spring's copyProperties takes the source first, so the arguments are swapped here. A
        // null ignore list fails when converted to an array.
        org.springframework.beans.BeanUtils.copyProperties(source,target, ignoreProperties.toArray(new String[0]));
    }


    /**
     * 在赋值的时候解密
     *
     * @param target
     * @param source
     * @param fields 解密字段
     * @throws InvocationTargetException
     */
    public static void copyEncryptProperties(Object target, Object source, final String... fields)
            throws InvocationTargetException {
        final List<String> fieldList = new ArrayList<String>();
        org.apache.commons.collections.CollectionUtils.addAll(fieldList, fields);
        // This convertor decrypts matching String values with SimpleEncryptUtils.decrypt.
        copyProperties(target, source, new IPropertyConvertor() {
            @Override
            public Object convert(String fieldName, Object sourceFieldValue) {
                // Non-String values, null included, pass through unchanged.
                if (!(sourceFieldValue instanceof String) || sourceFieldValue==null) {
                    return sourceFieldValue;
                }
                // With no field names given, every String property is decrypted. Otherwise only
                // the listed names are, for example fields "pwd" leaves "name" untouched.
                if (!org.apache.commons.collections.CollectionUtils.isEmpty(fieldList)) {
                    if (!fieldList.contains(fieldName))
                        return sourceFieldValue;
                }
                return SimpleEncryptUtils.decrypt((String) sourceFieldValue);
            }
        });
    }


    /**
     * 在赋值的时候加密
     *
     * @param target
     * @param source
     * @param fields 加密字段
     * @throws InvocationTargetException
     */
    public static void copyDecryptProperties(Object target, Object source, final String... fields)
            throws InvocationTargetException {
        final List<String> fieldList = new ArrayList<String>();
        org.apache.commons.collections.CollectionUtils.addAll(fieldList, fields);
        // This convertor encrypts matching String values with SimpleEncryptUtils.encrypt, using
        // the same field-list rule as the copy above.
        copyProperties(target, source, new IPropertyConvertor() {

            @Override
            public Object convert(String fieldName, Object sourceFieldValue) {
                if (!(sourceFieldValue instanceof String)) {
                    return sourceFieldValue;
                }
                if (!org.apache.commons.collections.CollectionUtils.isEmpty(fieldList)) {
                    if (!fieldList.contains(fieldName))
                        return sourceFieldValue;
                }
                return SimpleEncryptUtils.encrypt((String) sourceFieldValue);
            }


        });
    }


    /**
     * 对象序列化为Base64字符串
     *
     * @param obj        对象
     * @return String         对象序列化的字符串
     */
    public static String objectToStream(Object obj) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Plain Java serialization, so the whole object graph must be Serializable or writeObject
        // throws NotSerializableException.
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(obj);
        // Converts the Base64 bytes to a String with the platform default charset.
        return new String(Base64.encode(baos.toByteArray()));
    }

    /**
     * 将Base64序列化字符串还原为对象
     *
     * @param streamStr 对象序列化字符串
     * @return Object    源对象
     */

    public static Object streamToObject(String streamStr) throws IOException, ClassNotFoundException {
        // Accepts only strings produced by objectToStream; the classes must be loadable or
        // ClassNotFoundException is thrown.
        ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(streamStr));
        ObjectInputStream ois = new ObjectInputStream(bais);
        return ois.readObject();
    }

    /**
     * 递归复制深层对象
     *
     * @param source     源对象
     * @return Object         对象copy结果
     */
    public static Object deepClone(Object source) throws IOException, ClassNotFoundException {
        // A serialization round trip in memory, without Base64. Every object reached must be
        // Serializable, and transient fields come back with their default values.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(source);
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        ObjectInputStream ois = new ObjectInputStream(bais);
        return ois.readObject();
    }

    public static Class getNestedPropertyType(Class beanClass, String property) {

        String[] properties = StringUtils.split(property, ".");
        Class currentClass = beanClass;
        // Each segment is looked up on the type found for the previous one. Example:
        // "dept.manager.name" resolves Dept, then Employee, then String.
        for (String pro : properties) {
            currentClass = getSinglePropertyType(currentClass, pro);
        }
        return currentClass;
    }

    private static Class getSinglePropertyType(Class beanClass, String property) {
        PropertyDescriptor pd = BeanUtil.getPropertyDescriptor(beanClass, property);
        if (pd != null) {
            return pd.getPropertyType();
        } else {
            // A missing property yields Object.class, so later segments are then looked up on
            // Object.
            return Object.class;
        }
    }

    public static PropertyDescriptor getNestedPropertyDescriptor(Class beanClass, String property) {
        if (!StringUtils.contains(property, ".")) {
            return BeanUtil.getPropertyDescriptor(beanClass, property);
        }

        String[] properties = StringUtils.split(property, ".");
        // Everything but the last segment: "dept.manager.name" gives "dept.manager", whose type is
        // then searched for "name".
        String splitPro = StringUtils.join(properties, ".", 0, properties.length - 1);
        Class parentClass = getNestedPropertyType(beanClass, splitPro);
        return BeanUtil.getPropertyDescriptor(parentClass, properties[properties.length - 1]);
    }



    public static String[] getParameterNames(Class clazz, String methodName, Class... params) throws SecurityException,
            NoSuchMethodException {
        // getMethod finds only public methods, including inherited ones; anything else throws
        // NoSuchMethodException.
        Method method = clazz.getMethod(methodName, params);
        return getParameterNames(clazz, method);
    }

    public static String[] getParameterNames(Class clazz, Method method) throws SecurityException,
            NoSuchMethodException {
        // Names are read from the class file's local-variable debug table, so classes compiled
        // without that information give no names.
        return new LocalVariableTableParameterNameDiscoverer().getParameterNames(method);
    }


    /**
     * 清理Bean中的String字段两边空白符
     *
     * @param <T>          Bean类型
     * @param bean         Bean
     * @param ignoreFields
     * @return Bean
     */
    public static <T> T trimStrFields(T bean, String... ignoreFields) {
        // The listed ignoreFields are left as they are.
        return BeanUtil.trimStrFields(bean, ignoreFields);
    }

    /**
     * bean转Map
     *
     * @param bean bean对象
     * @return Map
     */
    public static Map<String, Object> beanToMap(Object bean) {
        // Keeps the property names as they are and keeps null values.
        return beanToMap(bean, false, false);
    }

    /**
     * bean转Map
     *
     * @param bean              bean对象
     * @param isToUnderlineCase 是否转换为下划线模式
     * @param ignoreNullValue   是否忽略值为空的字段
     * @return Map
     */
    public static Map<String, Object> beanToMap(Object bean, boolean isToUnderlineCase, boolean ignoreNullValue) {
        // A LinkedHashMap keeps the entries in the order they are added.
        return beanToMap(bean, new LinkedHashMap<String, Object>(), isToUnderlineCase, ignoreNullValue);
    }

    /**
     * 对象或Map转Map
     *
     * @param bean              bean对象
     * @param targetMap         目标的Map
     * @param isToUnderlineCase 是否转换为下划线模式
     * @param ignoreNullValue   是否忽略值为空的字段
     * @return Map
     */
    public static Map<String, Object> beanToMap(Object bean, Map<String, Object> targetMap, boolean isToUnderlineCase,
                                                boolean ignoreNullValue) {
        return BeanUtil.beanToMap(bean, targetMap, isToUnderlineCase, ignoreNullValue);
    }

    /**
     * 对象或Map转Map
     *
     * @param bean            bean对象
     * @param targetMap       目标的Map
     * @param ignoreNullValue 是否忽略值为空的字段
     * @param keyEditor       属性字段（Map的键）编辑器，用于编辑targetMap的键
     * @return Map
     */
    public static Map<String, Object> beanToMap(Object bean, Map<String, Object> targetMap, boolean ignoreNullValue,
                                                Editor<String> keyEditor) {
        return BeanUtil.beanToMap(bean, targetMap, ignoreNullValue, keyEditor);
    }

    /**
     * Map转换为Bean对象<br>
     *
     * @param <T>           Bean类型
     * @param map           {@link Map}
     * @param bean          Bean对象
     * @param isIgnoreError 是否忽略注入错误
     * @return Bean
     * @see BeanUtils#fillBeanWithMap(Map, Object, boolean, CopyOptions)
     */
    public static <T> T fillBeanWithMap(Map<?, ?> map, T bean, boolean isIgnoreError) {
        // Map keys are matched without underscore-to-camel-case conversion.
        return fillBeanWithMap(map, bean, false, isIgnoreError);
    }

    /**
     * Map转换为Bean对象<br>
     *
     * @param <T>           Bean类型
     * @param map           {@link Map}
     * @param bean          Bean对象
     * @param isToCamelCase 是否将Map中的下划线风格key转换为驼峰风格
     * @param isIgnoreError 是否忽略注入错误
     * @return Bean
     * @see BeanUtils#fillBeanWithMap(Map, Object, boolean, CopyOptions)
     */
    public static <T> T fillBeanWithMap(Map<?, ?> map, T bean, boolean isToCamelCase, boolean isIgnoreError) {
        // The isToCamelCase and copy-options overloads all end in the four-argument
        // fillBeanWithMap below.
        return fillBeanWithMap(map, bean, isToCamelCase, CopyOptions.create().setIgnoreError(isIgnoreError));
    }

    /**
     * Map转换为Bean对象，忽略大小写<br>
     *
     * @param <T>           Bean类型
     * @param map           {@link Map}
     * @param bean          Bean对象
     * @param isIgnoreError 是否忽略注入错误
     * @return Bean
     * @see BeanUtils#fillBeanWithMap(Map, Object, boolean, CopyOptions)
     */
    public static <T> T fillBeanWithMapIgnoreCase(Map<?, ?> map, T bean, boolean isIgnoreError) {
        // Map keys are matched to property names regardless of letter case.
        return fillBeanWithMap(map, bean, CopyOptions.create().setIgnoreCase(true).setIgnoreError(isIgnoreError));
    }

    /**
     * Map转换为Bean对象<br>
     *
     * @param <T>         Bean类型
     * @param map         {@link Map}
     * @param bean        Bean
     * @param copyOptions 转Bean选项
     * @return Bean
     * @see BeanUtils#fillBeanWithMap(Map, Object, boolean, CopyOptions)
     */
    public static <T> T fillBeanWithMap(Map<?, ?> map, T bean, CopyOptions copyOptions) {
        return fillBeanWithMap(map, bean, false, copyOptions);
    }

    /**
     * Map转换为Bean对象
     *
     * @param <T>           Bean类型
     * @param map           {@link Map}
     * @param bean          Bean
     * @param isToCamelCase 是否将Map中的下划线风格key转换为驼峰风格
     * @param copyOptions   转Bean选项
     * @return Bean
     */
    public static <T> T fillBeanWithMap(Map<?, ?> map, T bean, boolean isToCamelCase, CopyOptions copyOptions) {
        return BeanUtil.fillBeanWithMap(map, bean, isToCamelCase, copyOptions);
    }

    /**
     * Map转换为Bean对象
     *
     * @param <T>           Bean类型
     * @param map           {@link Map}
     * @param beanClass     Bean Class
     * @param isIgnoreError 是否忽略注入错误
     * @return Bean
     */
    public static <T> T mapToBean(Map<?, ?> map, Class<T> beanClass, boolean isIgnoreError) {
        // ReflectUtil creates the instance before it is filled.
        return fillBeanWithMap(map, ReflectUtil.newInstance(beanClass), isIgnoreError);
    }

    /**
     * Map转换为Bean对象,忽略大小写
     *
     * @param <T>           Bean类型
     * @param map           {@link Map}
     * @param beanClass     Bean Class
     * @param isIgnoreError 是否忽略注入错误
     * @return Bean
     */
    public static <T> T mapToBeanIgnoreCase(Map<?, ?> map, Class<T> beanClass, boolean isIgnoreError) {
        return fillBeanWithMapIgnoreCase(map, ReflectUtil.newInstance(beanClass), isIgnoreError);
    }

    /**
     * Map转换为Bean对象<br>
     *
     * @param <T>         Bean类型
     * @param map         {@link Map}
     * @param beanClass   Bean Class
     * @param copyOptions copy选项
     * @return Bean
     */
    public static <T> T mapToBean(Map<?, ?> map, Class<T> beanClass, CopyOptions copyOptions) {
        return fillBeanWithMap(map, ReflectUtil.newInstance(beanClass), copyOptions);
    }


    /**
     * 获取Bean的属性
     *
     * @param clazz      Bean类
     * @param ignoreCase 是否忽略大小写
     * @return 属性Map
     */
    public static Map<String, PropertyDescriptor> getPropertyDescriptorMap(Class<?> clazz, boolean ignoreCase) {
        // With ignoreCase set, the map is looked up case-insensitively.
        return BeanUtil.getPropertyDescriptorMap(clazz, ignoreCase);
    }
}
