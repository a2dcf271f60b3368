/*
 * Callback that receives the server message and the parsed result of a successful request.
 */
package com.veldezo.mall.http.base;

/**
 * 请求成功的回调，在主线程调用。response 为解析好的数据，空页时为 null。
 */
public interface SPSuccessListener {
    void onRespone(String msg, Object response);
}
