/*
 * Click listener base that passes a click on to onNoDoubleClick only when at least
 * MIN_CLICK_DELAY_TIME ms of elapsed realtime have gone by since the last click it passed on.
 */
package com.veldezo.mall.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击：距上次有效点击不足 1 秒的点击被忽略。
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    // 第一次点击总是有效
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Dropped clicks do not move lastClickTime. With clicks at 0, 600 and 1100 ms, the first
        // and third go through, because the third comes 1100 ms after the first.
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
