package com.veldezo.mall.activity.person.order;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Plain placeholder for a screen outside this module (订单详情). */
public class SPOrderDetailActivity_ extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleTxtv = new TextView(this);
        titleTxtv.setText("订单详情");
        setContentView(titleTxtv);
    }
}
