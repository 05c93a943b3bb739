package com.quatedex.duceap.commons.util.thread;

import cn.hutool.core.thread.ThreadUtil;

/**
 * 线程相关
 *
 */
public class ThreadUtils extends ThreadUtil {

}
