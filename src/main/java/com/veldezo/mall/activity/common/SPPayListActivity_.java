package com.veldezo.mall.activity.common;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.veldezo.mall.R;
import com.veldezo.mall.model.order.SPOrder;

/**
 * Stand-in for the pay screen: paying is a billing service that is not rebuilt here. It only shows
 * the order ("order" extra) and the balance ("cMoney" extra, may be null); it pays nothing.
 */
public class SPPayListActivity_ extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_list);
        SPOrder order = (SPOrder) getIntent().getSerializableExtra("order");
        Double cMoney = (Double) getIntent().getSerializableExtra("cMoney");
        ((TextView) findViewById(R.id.pay_list_order_sn_txtv)).setText("订单编号:" + order.getOrderSN());
        ((TextView) findViewById(R.id.pay_list_order_amount_txtv)).setText("订单金额:" + order.getOrderAmount());
        ((TextView) findViewById(R.id.pay_list_cmoney_txtv)).setText("余额:" + (cMoney == null ? "" : String.valueOf(cMoney)));
    }
}
