package com.quatedex.duceap.commons.util;

import cn.hutool.core.util.ImageUtil;

/**
 * 图片工具类
 */
public class ImageUtils extends ImageUtil {
}
