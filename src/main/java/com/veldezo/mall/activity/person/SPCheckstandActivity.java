/*
 * Shows a cashier hub with two entries: one opens SPCustomerPayActivity and the other opens
 * SPBuyCreditsActivity. A back button closes the screen. onCreate finds the views in init, then
 * runs initData, then attaches the click handlers in initEvent, which must come after init because
 * it uses the views init finds.
 */
package com.veldezo.mall.activity.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.veldezo.mall.R;
import com.veldezo.mall.global.SPMobileApplication;

public class SPCheckstandActivity extends Activity {

    Button btn_back;

    View customer_pay;
    View buy_credits;
    //奖励金额
    TextView checkstand_reward;
    //积分金额
    TextView checkstand_sale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_checkstand);

        init();
        initData();
        initEvent();
    }

    public void initEvent() {
        // Each entry is a plain View, so any layout type can serve as the tap target.
        customer_pay.setOnClickListener(new View.OnClickListener() {//顾客付款

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SPCustomerPayActivity.class));
            }
        });

        buy_credits.setOnClickListener(new View.OnClickListener() {//购买积分区

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SPBuyCreditsActivity.class));
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {//返回

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initData() {
        // The login user is fetched only when the application reports a logged-in session.
        if (SPMobileApplication.getInstance().isLogined) {
            SPMobileApplication.getInstance().getLoginUser();
        }
    }


    public void init() {
        checkstand_reward = (TextView) findViewById(R.id.person_checkstand_reward_text);
        checkstand_sale = (TextView) findViewById(R.id.person_checkstand_sale_text);
        customer_pay = findViewById(R.id.person_checkstand_customer_pay_aview);
        buy_credits = findViewById(R.id.person_checkstand_buy_credits_aview);
        btn_back = (Button) findViewById(R.id.person_checkstand_titlebar_cate_back_btn);
    }
}
