package com.veldezo.mall.activity.person;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Plain placeholder for a screen outside this module (钱包明细). */
public class SPWalletLogtListActivity_ extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleTxtv = new TextView(this);
        titleTxtv.setText("钱包明细");
        setContentView(titleTxtv);
    }
}
