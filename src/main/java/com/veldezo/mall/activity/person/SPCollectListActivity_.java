package com.veldezo.mall.activity.person;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Plain placeholder for a screen outside this module (我的收藏). */
public class SPCollectListActivity_ extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleTxtv = new TextView(this);
        titleTxtv.setText("我的收藏");
        setContentView(titleTxtv);
    }
}
