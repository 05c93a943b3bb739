/*
 * Renders FreeMarker templates given as strings against a map or bean, and can expose the methods
 * of a helper object as template functions. A single Configuration is built lazily from a
 * classpath properties file, or from built-in defaults, and every call then shares it. Each render
 * swaps a string loader into that shared configuration under a lock, converts the parameters to a
 * map, and merges in the helper's method models. Those models are cached per helper instance. When
 * a template calls one, each argument is turned into text or JSON, parsed back to the declared
 * parameter type, and the method is invoked by reflection.
 */
package com.quatedex.duceap.commons.util.freemarker;

import com.alibaba.fastjson.JSON;
import com.quatedex.duceap.base.exception.ApplicationException;
import com.quatedex.duceap.commons.util.bean.BeanUtils;
import com.quatedex.duceap.commons.util.collections.CollectionUtils;
import com.quatedex.duceap.commons.util.file.FileUtils;
import com.quatedex.duceap.commons.util.reflect.ReflectionUtils;

import freemarker.ext.beans.BeanModel;
import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.SimpleScalar;
import freemarker.template.SimpleSequence;
import freemarker.template.Template;
import freemarker.template.TemplateBooleanModel;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateNumberModel;
import freemarker.template.utility.DeepUnwrap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>功能：freemarker工具类</p>
 */
public class FreemarkerUtils {

    private static final Logger logger = LoggerFactory.getLogger(FreemarkerUtils.class);

    /**
     * Null until the first render. After that it is the one instance every translate call uses and
     * locks on.
     */
    private static Configuration cfg = null;

    /**
     * The key is the helper's class name plus "@" and its identity hash code. The value maps each
     * method name to the template model that calls it.
     */
    private static Map<String,Map<String,TemplateModel>> methodCacher = new ConcurrentHashMap<>();

    /**
     * 获取freemarker的配置对象
     *
     * @return 配置对象
     */
    private static synchronized Configuration getConfiguration() {
        // The method is synchronized, so only the first caller builds the configuration and later
        // callers get the same instance.
        if (null == cfg) {
            // 初始化Configuration对象
            cfg = new Configuration(Configuration.VERSION_2_3_0);

            cfg.setEncoding(Locale.CHINA, "UTF-8");
            // 设置配置
            Properties properties = new Properties();
            // If the resource is absent, getResourceAsStream returns null and Properties.load
            // throws. Any such failure lands in the catch block below and switches to the
            // defaults.
            try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("freemarker/freemarker.properties")) {
                properties.load(in);
            } catch (Exception e) {
                // The defaults that take effect are the setProperty calls below, not the text of
                // this message.
                logger.info("未加载到freemarker配置文件，将采用默认设置，可在classpath新增配置文件[freemarker/freemarker.properties]进行配置，默认配置为：" + System.lineSeparator() +
                        "#模板目录，相对于classpath的路径\n" +
                        "template_dir=freemarker\n" +
                        "#如果变量为null,转化为空字符串,比如做比较的时候按照空字符串做比较\n" +
                        "classic_compatible=true\n" +
                        "#去掉多余的空格,非常有用\n" +
                        "whitespace_stripping=true\n" +
                        "#模版更新事件,设置为1秒,正式环境设置为3600秒  \n" +
                        "#template_update_delay=3600 \n" +
                        "#模版更新时间,这里配置是1秒更新一次,正式环境,模版不会改变,可以将这个值设很大,提高效率.就是被这个参数害死了.老是不更新.\n" +
                        "template_update_delay=3600000 \n" +
                        "#中国 \n" +
                        "locale=zh_CN\n" +
                        "#编码utf8\n" +
                        "default_encoding=UTF-8 \n" +
                        "#url编码utf8\n" +
                        "url_escaping_charset=UTF-8 \n" +
                        "#显示日期格式\n" +
                        "date_format=yyyy-MM-dd \n" +
                        "#显示时间格式\n" +
                        "time_format=HH:mm:Ss \n" +
                        "#显示日期格式\n" +
                        "datetime_format=yyyy-MM-dd HH:mm:ss");
                // Applied only when loading failed. A file that loads is used exactly as written,
                // and none of these keys is filled in.
                properties.setProperty("template_dir", "freemarker");
                properties.setProperty("classic_compatible", "true");
                properties.setProperty("whitespace_stripping", "true");
                properties.setProperty("template_update_delay", "3600000");
                properties.setProperty("locale", "zh_CN");
                properties.setProperty("default_encoding", "UTF-8");
                properties.setProperty("url_escaping_charset", "UTF-8");
                properties.setProperty("date_format", "yyyy-MM-dd");
                properties.setProperty("time_format", "HH:mm:ss");
                properties.setProperty("datetime_format", "yyyy-MM-dd HH:mm:ss");
            }
            // One leading and one trailing slash are trimmed, so "/ftl/" becomes "ftl" before it
            // is looked up on the classpath.
            String template = (String)properties.get("template_dir");
            try {
                if(template.startsWith("/")){
                    template = template.substring(1);
                }
                if(template.endsWith("/")){
                    template = template.substring(0,template.length()-1);
                }
                // If the directory is missing, nothing is set here and a FileNotFoundException is
                // swallowed. Rendering still works because each call installs its own string
                // loader.
                File templateDir = FileUtils.getFile("classpath:" + template);
                if (templateDir.exists()) {
                    // 设置freemarker模板加载目录
                    cfg.setDirectoryForTemplateLoading(new File(Thread.currentThread().getContextClassLoader().getResource(template + "/").getFile()));
                }
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
                logger.error("Freemarker模板目录配置错误，请检查", e);
            }
            // Removed because it is not a FreeMarker setting, and setSettings would reject it as
            // unknown.
            properties.remove("template_dir");
            try {
                // A bad setting is only logged, and setup continues. The object wrapper, exception
                // handler and classic-compatible lines that follow override any same keys from the
                // file.
                cfg.setSettings(properties);
            } catch (TemplateException e) {
                logger.error("Freemarker配置项错误，请检查", e);
            }
            // 设置对象包装器
            cfg.setObjectWrapper(new DefaultObjectWrapper(Configuration.VERSION_2_3_0));
            // 设置异常处理器
            cfg.setTemplateExceptionHandler(TemplateExceptionHandler.IGNORE_HANDLER);
            // null值转化为空字符串
            cfg.setClassicCompatible(true);
        }
        return cfg;
    }

    /**
     * freemarker转换
     * @param templateStr 模板字符串
     * @param params 参数值
     * @return 转换结果
     */
    public static String translate(String templateStr,Object params){
        // Renders into an in-memory writer and returns the text. No helper is passed, so the
        // template sees only the given parameters.
        StringWriter writer = new StringWriter();
        translate(templateStr,params,null,writer);
        return writer.toString();
    }

    /**
     * freemarker转换
     * @param templateStr 模板字符串
     * @param params 参数值
     * @param methodUtils 包含静态方法的类
     * @return 转换结果
     */
    public static String translate(String templateStr,Object params,Object methodUtils){
        StringWriter writer = new StringWriter();
        translate(templateStr,params,methodUtils,writer);
        return writer.toString();
    }

    /**
     * freemarker转换
     * @param templateStr 模板字符串
     * @param params 参数值
     * @param out 输出
     */
    public static void translate(String templateStr,Object params,Writer out){
        // Same as the four-argument form with no helper object.
        translate(templateStr,params, null, out);
    }

    /**
     * freemarker转换
     * @param templateStr 模板字符串
     * @param out 输出
     * @param params 参数值
     * @param methodUtils 包含静态方法的类
     */
    public static void translate(String templateStr,Object params,Object methodUtils,Writer out){
        // 获取配置对象
        Configuration cfg = getConfiguration();
        // Any failure, from loading through rendering, is rethrown as an ApplicationException
        // wrapping the cause.
        Template template;
        try {
            // The loader is shared by every caller, so it is set and read under one lock.
            synchronized (cfg) {
                // 模板加载器 加载freemarker字符串模板
                cfg.setTemplateLoader(new StringTemplateLoader(templateStr));
                // 设置默认字符集
                cfg.setDefaultEncoding("UTF-8");
                // 获取模板
                template = cfg.getTemplate("");
            }
            // A Map argument is used directly and receives the helper entries through putAll. Any
            // other object goes through BeanUtils.beanToMap, whose result must be a Map for the
            // cast below.
            Object data = params;
            if (!(params instanceof Map)) {
                data = BeanUtils.beanToMap(params);
            }
            Map paramMap = (Map)data;
            // Helper entries are added after the parameters, so a method name replaces a parameter
            // with the same key. For example, parameter "a"=1 plus a helper method a() leaves "a"
            // bound to the function.
            paramMap.putAll(resolveFreemarkerStaticMethod(methodUtils));
            // Rendering happens outside the lock, because the Template object was already
            // obtained, so separate calls can render at the same time.
            template.process(paramMap, out);
        } catch (Exception e) {
            throw new ApplicationException("Freemaker参数转化异常", e);
        }

    }

    /**
     * Returns an empty map for a null helper. Otherwise it builds the name-to-model map once per
     * key and serves it from the cache after that.
     */
    private static Map resolveFreemarkerStaticMethod(Object methodUtils) throws TemplateModelException {
        if (null == methodUtils) {
            return new HashMap();
        }
        String key = methodUtils.getClass().getName() + "@" + System.identityHashCode(methodUtils);
        if (null == methodCacher.get(key)) {
            // Locks on the helper object itself while its method map is built.
            synchronized (methodUtils) {
                Map<String, TemplateModel> methods = new HashMap<>();
                // Each method reported for the helper's class is registered under its name. When
                // methods share a name, the last one reported replaces the earlier ones.
                ReflectionUtils.doWithLocalMethods(methodUtils.getClass(), method -> {
                    methods.put(method.getName(),new TemplateMethodModelEx(){
                        @Override
                        public Object exec(List data) throws TemplateModelException {
                            // A call with no arguments returns "" and does not invoke anything,
                            // even for a method that takes no parameters.
                            if(CollectionUtils.isEmpty(data)){
                                return "";
                            }
                            // Stays "" if conversion or invocation throws, so the template
                            // receives an empty string.
                            Object result = "";
                            try {
                                Class[] paramClasses = method.getParameterTypes();
                                Type[] types = method.getGenericParameterTypes();
                                List<Object> params = new ArrayList<>();
                                // Iterates over the declared parameters and reads the argument at
                                // each index. Too few arguments makes data.get throw, which is
                                // caught and yields "". Extra arguments are ignored.
                                for (int i = 0; i < types.length; i++) {
                                    String value = "";
                                    Object model = data.get(i);
                                    // First stage: every argument becomes a string. Beans and
                                    // sequences become JSON, while scalars, booleans and numbers
                                    // become their text, so the number 5 becomes "5".
                                    if (model instanceof BeanModel) {
                                        Object bean = ((BeanModel) model).getAdaptedObject(null);
                                        value = JSON.toJSONString(bean);
                                    } else if (model instanceof SimpleScalar) {
                                        value = ((SimpleScalar) model).getAsString();
                                    } else if (model instanceof TemplateBooleanModel) {
                                        value = String.valueOf(((TemplateBooleanModel) model).getAsBoolean());
                                    } else if (model instanceof TemplateNumberModel) {
                                        value = String.valueOf(((TemplateNumberModel) model).getAsNumber());
                                    } else if (model instanceof SimpleSequence) {
                                        value = JSON.toJSONString(((SimpleSequence) model).toList());
                                    } else if (model instanceof CharSequence || model instanceof Number || model instanceof Boolean) {
                                        value = model.toString();
                                    } else {
                                        // Other template models, such as a wrapped map, are
                                        // unwrapped to the objects they hold.
                                        value = JSON.toJSONString(model instanceof TemplateModel ? DeepUnwrap.unwrap((TemplateModel) model) : model);
                                    }
                                    // Second stage: the string is parsed to the declared type. A
                                    // String parameter takes it as is, so a bean argument arrives
                                    // as JSON text. An int parameter gets JSON.parseObject("5",
                                    // int.class), which is 5.
                                    Object param = null;
                                    if(paramClasses[i].getName().equals("java.lang.String")){
                                        param = value;
                                    }else if(List.class.isAssignableFrom(paramClasses[i])){
                                        if(types[i] instanceof ParameterizedType){
                                            ParameterizedType ptype = (ParameterizedType)types[i];
                                            // When the element type is itself generic, such as
                                            // List<Map<String,Object>>, each element is parsed as
                                            // a HashMap. A raw List is treated the same way.
                                            if(ptype.getActualTypeArguments()[0] instanceof ParameterizedType){
                                                param = JSON.parseArray(value,HashMap.class);
                                            }else{
                                                param = JSON.parseArray(value,(Class)ptype.getActualTypeArguments()[0]);
                                            }
                                        }else{
                                            param = JSON.parseArray(value,HashMap.class);
                                        }
                                    }else{
                                        param = JSON.parseObject(value,paramClasses[i]);
                                    }
                                    params.add(param);
                                }
                                // The helper instance is the invocation target, so instance
                                // methods work. For static methods, Method.invoke ignores the
                                // target. The return value goes back to FreeMarker unchanged.
                                result = method.invoke(methodUtils, params.toArray());
                            } catch (Exception ex) {
                                // The failure is logged and printed, and the template still gets
                                // the "" result rather than an error.
                                logger.info("Freemarker调用【" + methodUtils.getClass().getName() + "." + method.getName() +"】方法出错！");
                                ex.printStackTrace();
                            }
                            return result;
                        }
                    });

                });
                // Stored only after every method has been registered, so a cached map is never
                // partial.
                methodCacher.put(key, methods);
            }
        }
        // The caller copies this cached map into the parameter map.
        return methodCacher.get(key);

    }

    /**
     * A demonstration that renders two sample templates against a map holding a string, a string
     * array and two numbers.
     */
    public static void main(String[] args) throws FileNotFoundException {
        Map<String,Object> root = new HashMap();
        root.put("user","Alex Doe");

        root.put("param",new String[]{"1222","222"});
        root.put("a",131233);
        root.put("b",2312312);
        // ${param[0]} indexes the String array, so the output reads the user value followed by
        // "1222 <>".
        String translate = translate("欢迎：${user} ${param[0]} <>",root);
        String sql = "select * from t_security_user t where \" +\n            \"<#if param[0] == '123'> t.name=:userId and <#else> t.id= :#{#userInfo.id} and </#if>\" +\n            \" 1=1";
        try{
            // Exercises the <#if> branch. Its result is discarded, and any exception is printed.
            FreemarkerUtils.translate(sql,root);
        }catch (Exception e){
            e.printStackTrace();
        }
        System.out.println(translate);
    }


}
