package com.veldezo.mall.adapter;

/**
 * 猜你喜欢的适配器：“我的”页面只声明了这个类型的字段，没有用到它。
 */
public class SPGuessYouLikeAdapter {
}
