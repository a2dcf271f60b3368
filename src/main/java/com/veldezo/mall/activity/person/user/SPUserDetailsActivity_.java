package com.veldezo.mall.activity.person.user;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Plain placeholder for a screen outside this module (个人信息). */
public class SPUserDetailsActivity_ extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleTxtv = new TextView(this);
        titleTxtv.setText("个人信息");
        setContentView(titleTxtv);
    }
}
