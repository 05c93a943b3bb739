package com.quatedex.duceap.commons.util.file;

import cn.hutool.core.util.ZipUtil;

/**
 * 文件操作工具类简单封装
 */
public class ZipUtils extends ZipUtil {
	

}
