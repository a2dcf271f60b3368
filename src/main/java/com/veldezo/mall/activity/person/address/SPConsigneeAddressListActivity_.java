/*
 * Screen whose only content is a text view reading 收货地址, built in code without a layout resource.
 */
package com.veldezo.mall.activity.person.address;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Plain placeholder for a screen outside this module (收货地址). */
public class SPConsigneeAddressListActivity_ extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleTxtv = new TextView(this);
        titleTxtv.setText("收货地址");
        setContentView(titleTxtv);
    }
}
