package com.quatedex.duceap.commons.util.file;

import org.springframework.util.ResourceUtils;

/**
 * 文件工具类，getFile 支持 classpath: 路径
 */
public abstract class FileUtils extends ResourceUtils {
}
