package com.veldezo.mall.http.base;

/**
 * 请求失败的回调，在主线程调用。msg 为服务器给出的原因；网络异常时 errorCode 为 -1。
 */
public interface SPFailuredListener {
    void onRespone(String msg, int errorCode);
}
