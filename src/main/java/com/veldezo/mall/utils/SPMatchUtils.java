/*
 * Whole-string regex check; the pattern is compiled again on every call.
 */
package com.veldezo.mall.utils;

import java.util.regex.Pattern;

/**
 * 正则工具
 */
public class SPMatchUtils {

    /** 整个字符串是否匹配 regex */
    public static boolean isMatch(String regex, String str) {
        return Pattern.matches(regex, str);
    }
}
