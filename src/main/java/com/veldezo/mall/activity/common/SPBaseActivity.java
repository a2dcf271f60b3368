/*
 * Abstract activity base that adds a three-step setup hook and passes loading and toast calls to
 * SPDialogUtils with itself as the context.
 */
package com.veldezo.mall.activity.common;

import android.support.v4.app.FragmentActivity;

import com.veldezo.mall.utils.SPDialogUtils;

/**
 * 页面基类：子类在 onCreate 里自己设置窗口和内容。
 */
public abstract class SPBaseActivity extends FragmentActivity {

    /**
     * Nothing in this class calls init, so subclasses must; the hooks always run in this order:
     * views, then data, then events.
     */
    public void init() {
        initSubViews();
        initData();
        initEvent();
    }

    public abstract void initSubViews();

    public abstract void initData();

    public abstract void initEvent();

    public void showLoadingToast() {
        // The no-argument form passes an empty message.
        showLoadingToast("");
    }

    public void showLoadingToast(String msg) {
        SPDialogUtils.showLoadingToast(this, msg);
    }

    public void hideLoadingToast() {
        SPDialogUtils.hideLoadingToast();
    }

    public void showToast(String msg) {
        SPDialogUtils.showToast(this, msg);
    }
}
