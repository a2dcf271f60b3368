/*
 * Application subclass kept as a static singleton. It holds the login state and the lists handed
 * between screens. setLoginUser and exitLogin keep isLogined, loginUser and the copy saved by
 * SPSaveData in step.
 */
package com.veldezo.mall.global;

import android.app.Application;
import android.content.Context;

import com.veldezo.mall.model.person.SPCustomerPay;
import com.veldezo.mall.model.person.SPUser;
import com.veldezo.mall.model.person.SPWithdraw;

import java.util.List;

/**
 * 应用对象：持有当前登录用户，以及页面之间传递的列表。
 */
public class SPMobileApplication extends Application {
    private static SPMobileApplication instance;

    public boolean isLogined;
    private SPUser loginUser;
    /** 顾客付款列表：[0] 转出，[1] 转入 */
    public List<List<SPCustomerPay>> responseList;
    public List<SPWithdraw> widthdrawList;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here, so getInstance and getmContext give a usable value only after the application
        // has been created.
        instance = this;
    }

    public static SPMobileApplication getInstance() {
        return instance;
    }

    public static Context getmContext() {
        return instance.getApplicationContext();
    }

    public SPUser getLoginUser() {
        return loginUser;
    }

    /** 设置登录用户并保存到本地 */
    public void setLoginUser(SPUser user) {
        loginUser = user;
        isLogined = true;
        // SPSaveData keeps the earlier saved password when this user carries none.
        SPSaveData.saveUser(this, user);
    }

    public void exitLogin() {
        loginUser = null;
        isLogined = false;
        // Clears the whole saved file, mobile and password alike.
        SPSaveData.clearUser(this);
    }
}
