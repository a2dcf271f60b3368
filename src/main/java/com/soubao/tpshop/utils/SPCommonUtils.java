/*
 * Small list check: verifyArray is true only for a non-null list holding at least one element.
 */
package com.soubao.tpshop.utils;

import java.util.List;

/**
 * 通用工具
 */
public class SPCommonUtils {

    /** 列表不为 null 且不为空 */
    public static boolean verifyArray(List<?> list) {
        return list != null && list.size() > 0;
    }
}
