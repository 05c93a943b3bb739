package com.quatedex.duceap.commons.util;

import cn.hutool.extra.mail.MailUtil;

/**
 * 邮件工具类
 */
public class MailUtils extends MailUtil {
}
