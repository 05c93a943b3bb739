package com.quatedex.duceap.commons.util;

import cn.hutool.extra.ssh.JschUtil;

/**
 * Java ssh工具类封装，依赖com.jcraft:jsch
 */
public class JschUtils extends JschUtil {
}
