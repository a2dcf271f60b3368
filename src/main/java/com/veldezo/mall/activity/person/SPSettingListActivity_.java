package com.veldezo.mall.activity.person;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Plain placeholder for a screen outside this module (设置). */
public class SPSettingListActivity_ extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleTxtv = new TextView(this);
        titleTxtv.setText("设置");
        setContentView(titleTxtv);
    }
}
