package com.quatedex.duceap.commons.util.file;

/**
 * 文件操作工具类简单封装
 */
public abstract class FileCopyUtils extends org.springframework.util.FileCopyUtils {
	

}
