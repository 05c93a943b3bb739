/*
 * Freemarker loader that serves the constructor's text as its only template, under a fixed name.
 */
package com.quatedex.duceap.commons.util.freemarker;

/**
 * 字符串模板加载器，以模板名""提供给定的模板内容
 */
public class StringTemplateLoader extends freemarker.cache.StringTemplateLoader {

    public StringTemplateLoader(String templateText) {
        putTemplate("", templateText);
    }
}
