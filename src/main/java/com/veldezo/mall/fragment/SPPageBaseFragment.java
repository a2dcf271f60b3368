/*
 * Abstract fragment base with three setup hooks for subclasses, plus shortcuts for toasts and for
 * opening the login screen.
 */
package com.veldezo.mall.fragment;

import android.content.Intent;
import android.view.View;

import com.veldezo.mall.activity.person.user.SPLoginActivity_;
import com.veldezo.mall.utils.SPDialogUtils;

/**
 * 页面 Fragment 基类
 */
public abstract class SPPageBaseFragment extends SPBaseFragment {

    public abstract void initSubView(View view);

    public abstract void initEvent();

    public abstract void initData();

    public void showToast(String msg) {
        SPDialogUtils.showToast(getActivity(), msg);
    }

    public void showToastUnLogin() {
        showToast("请先登录");
    }

    /**
     * No backshow extra is set here, so after a successful login the login screen just finishes
     * and returns to this fragment's screen.
     */
    public void toLoginPage() {
        startActivity(new Intent(getActivity(), SPLoginActivity_.class));
    }
}
