/*
 * Login screen: it checks both inputs, sends them through SPUserRequest.doLogin and, on success,
 * hands the returned user to the application object, which holds and saves it. It then broadcasts
 * the login-change action and closes, first opening the launch screen when the backshow extra is
 * false. On failure it stays open and shows the reason.
 */
package com.veldezo.mall.activity.person.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.soubao.tpshop.utils.SPStringUtils;
import com.veldezo.mall.R;
import com.veldezo.mall.activity.SPMainActivity;
import com.veldezo.mall.global.SPMobileApplication;
import com.veldezo.mall.http.base.SPFailuredListener;
import com.veldezo.mall.http.base.SPSuccessListener;
import com.veldezo.mall.http.person.SPUserRequest;
import com.veldezo.mall.model.person.SPUser;
import com.veldezo.mall.utils.SPDialogUtils;

/**
 * 登录页面：手机号和密码登录，成功后保存用户、发送登录变化广播并返回
 */
public class SPLoginActivity_ extends FragmentActivity {
    EditText mobileEdit;
    EditText passwordEdit;
    Button loginBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_login);
        // Views are looked up only after setContentView, because before that findViewById returns
        // null.
        mobileEdit = (EditText) findViewById(R.id.login_mobile_edit);
        passwordEdit = (EditText) findViewById(R.id.login_password_edit);
        loginBtn = (Button) findViewById(R.id.login_submit_btn);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    public void login() {
        // Only the mobile number is trimmed; the password is used exactly as typed, spaces
        // included.
        String mobile = mobileEdit.getText().toString().trim();
        // Final because the success callback reads it later, after the request returns.
        final String password = passwordEdit.getText().toString();
        if (SPStringUtils.isEmpty(mobile)) {
            SPDialogUtils.showToast(this, "请输入手机号");
            return;
        }
        if (SPStringUtils.isEmpty(password)) {
            SPDialogUtils.showToast(this, "请输入密码");
            return;
        }
        // SPHttp calls these listeners on the main thread, so they may touch the activity
        // directly.
        SPUserRequest.doLogin(mobile, password, new SPSuccessListener() {
            @Override
            public void onRespone(String msg, Object response) {
                // 服务器不返回密码，保存前补上
                SPUser user = (SPUser) response;
                user.setPassword(password);
                // Marks the user as logged in and saves the mobile number and password through
                // SPSaveData.
                SPMobileApplication.getInstance().setLoginUser(user);
                sendBroadcast(new Intent("com.soubao.tpshop.login_change"));
                // backshow 为 false：后面没有页面可返回，打开启动页
                if (!getIntent().getBooleanExtra("backshow", true)) {
                    startActivity(new Intent(SPLoginActivity_.this, SPMainActivity.class));
                }
                finish();
            }
        }, new SPFailuredListener() {
            @Override
            public void onRespone(String msg, int errorCode) {
                // msg is either the server's reason or the fixed network-error text.
                SPDialogUtils.showToast(SPLoginActivity_.this, msg);
            }
        });
    }
}
