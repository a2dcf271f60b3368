package com.veldezo.mall.activity.person;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Plain placeholder for a screen outside this module (我的优惠券). */
public class SPCouponListActivity_ extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleTxtv = new TextView(this);
        titleTxtv.setText("我的优惠券");
        setContentView(titleTxtv);
    }
}
