/*
 * Shows the logged-in user's current level and offers upgrade buttons, each of which requests an
 * upgrade order and hands it to the payment list screen. onCreate runs initView, initData and
 * initEvent in that order. initData fills the level label, hides the upgrade sections the level no
 * longer needs, and reads the balance into cMoney. Each upgrade button sends a fixed code to
 * SPUserRequest.getCurrentLevelSuccess. On success the response is cast to SPOrder and passed to
 * gotoPay, which forwards it together with cMoney. A failure only shows the server message as a
 * toast.
 */
package com.veldezo.mall.activity.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldezo.mall.R;
import com.veldezo.mall.activity.common.SPPayListActivity_;
import com.veldezo.mall.global.SPMobileApplication;
import com.veldezo.mall.http.base.SPFailuredListener;
import com.veldezo.mall.http.base.SPSuccessListener;
import com.veldezo.mall.http.person.SPUserRequest;
import com.veldezo.mall.model.order.SPOrder;
import com.veldezo.mall.model.person.SPUser;
import com.veldezo.mall.utils.SPDialogUtils;
import com.veldezo.mall.view.tagview.FlowLayout;

/**
 * Holds the looked-up views and the cached balance as plain fields, so initView must fill them
 * before any other method touches them.
 */
public class SPCurrentLevelActivity extends Activity {

    Button back_btn,one_level_btn,two_level_btn,three_level_btn;
    /**
     * One section per upgrade target; initData hides the ones the current level has already
     * reached or passed.
     */
    LinearLayout show_full_member,show_merchant,show_leasing_manager;
    LinearLayout full_ll;               // 已经全是满级会员
    TextView level_text;
    /**
     * The logged-in user's money parsed in initData and forwarded to the pay screen by gotoPay; it
     * stays null if no user is logged in.
     */
    Double cMoney;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, so this call comes
        // before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_current_level);
        // initView goes first because initData and initEvent dereference the view fields it
        // assigns.
        initView();
        initData();
        initEvent();
    }

    public void initEvent(){
            // 返回键
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        SPCurrentLevelActivity.this.finish();
                }
            });
            // 升级到全级代理
            one_level_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The three upgrade handlers differ only in the code string sent here; each
                    // success callback expects the request to deliver an SPOrder.
                    SPUserRequest.getCurrentLevelSuccess("144",new SPSuccessListener() {
                        @Override
                        public void onRespone(String msg, Object response) {
                            SPOrder order = (SPOrder)response;
                            gotoPay(order);
                        }
                    },new SPFailuredListener() {
                        @Override
                        public void onRespone(String msg, int errorCode) {
                            // Uses the application context, so the toast does not depend on this
                            // activity's window still being shown.
                            SPDialogUtils.showToast(SPCurrentLevelActivity.this.getApplicationContext(),msg);
                        }
                    });
                }
            });
            // 升级到商家
            two_level_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SPUserRequest.getCurrentLevelSuccess("145", new SPSuccessListener() {
                        @Override
                        public void onRespone(String msg, Object response) {
                            SPOrder order = (SPOrder)response;
                            gotoPay(order);
                        }
                    }, new SPFailuredListener() {
                        @Override
                        public void onRespone(String msg, int errorCode) {
                            SPDialogUtils.showToast(SPCurrentLevelActivity.this.getApplicationContext(),msg);
                        }
                    });
                }
            });
            // 升级到招商经理
            three_level_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SPUserRequest.getCurrentLevelSuccess("146", new SPSuccessListener() {
                        @Override
                        public void onRespone(String msg, Object response) {
                            SPOrder order = (SPOrder)response;
                            gotoPay(order);
                        }
                    }, new SPFailuredListener() {
                        @Override
                        public void onRespone(String msg, int errorCode) {
                            SPDialogUtils.showToast(SPCurrentLevelActivity.this.getApplicationContext(),msg);
                        }
                    });
                }
            });
    }

    public void initData(){
            if (SPMobileApplication.getInstance().isLogined){
                SPUser user =  SPMobileApplication.getInstance().getLoginUser();
                // Non-numeric level text makes Integer.valueOf throw NumberFormatException, which
                // ends onCreate.
                int level = Integer.valueOf(user.getLevel());

                // The balance must be decimal text, for example "12.50" becomes 12.5; other text
                // throws NumberFormatException.
                cMoney = Double.parseDouble(user.getUserMoney());

                // Each higher level hides one more section; for example, level 3 leaves only the
                // last section visible. Levels outside 1 to 4 match no case, so the label and the
                // visibilities keep their layout defaults.
                switch (level){
                    case 1:
                        level_text.setText(getString(R.string.person_user_level_name_one));
                        show_full_member.setVisibility(View.VISIBLE);
                        show_merchant.setVisibility(View.VISIBLE);
                        show_leasing_manager.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        level_text.setText(getString(R.string.person_user_level_name_two));
                        show_full_member.setVisibility(View.GONE);
                        show_merchant.setVisibility(View.VISIBLE);
                        show_leasing_manager.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        level_text.setText(getString(R.string.person_user_level_name_three));
                        show_full_member.setVisibility(View.GONE);
                        show_merchant.setVisibility(View.GONE);
                        show_leasing_manager.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        level_text.setText(getString(R.string.person_user_level_name_four));
                        show_full_member.setVisibility(View.GONE);
                        show_merchant.setVisibility(View.GONE);
                        show_leasing_manager.setVisibility(View.GONE);
                        // At the top level no upgrade is left, so a red notice view is built at
                        // runtime and appended to full_ll in place of the hidden sections.
                        TextView showMsg = new TextView(this);
                        showMsg.setText("您已经是招商经理，无需升级");
                        showMsg.setTextColor(this.getResources().getColor(R.color.red));
                        // With no unit given, setTextSize takes scaled pixels, so 16 follows the
                        // user's font size setting.
                        showMsg.setTextSize(16);
                        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.MATCH_PARENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                        showMsg.setLayoutParams(lp);
                        full_ll.addView(showMsg);

                        SPDialogUtils.showToast(SPCurrentLevelActivity.this,"您已经是招商经理，无需升级");
                        break;
                }
            }
    }

    public void initView(){
        level_text = (TextView)findViewById(R.id.person_current_level_textview);
        back_btn = (Button) findViewById(R.id.person_current_level_back_btn);
        one_level_btn = (Button)findViewById(R.id.person_current_level_one_but);
        two_level_btn = (Button) findViewById(R.id.person_current_level_two_but);
        three_level_btn = (Button) findViewById(R.id.person_current_level_three_but);
        show_full_member = (LinearLayout) findViewById(R.id.person_current_level_one_linearlayout);
        show_merchant = (LinearLayout) findViewById(R.id.person_current_level_two_linearlayout);
        show_leasing_manager = (LinearLayout) findViewById(R.id.person_current_level_three_linearlayout);
        full_ll = (LinearLayout)findViewById(R.id.person_current_level_ll);
    }

    /**
     * Opens the pay list for an unpaid order, passing the order and the balance as extras.
     */
    public void gotoPay(SPOrder order){
        // 已支付的订单不再跳转支付
        if (Integer.valueOf(order.getPayStatus()) != 1){
            Intent intent = new Intent(this, SPPayListActivity_.class);
            // The extra keys "order" and "cMoney" are the contract with the pay list screen, so
            // renaming them here breaks what it reads.
            intent.putExtra("order",order);
            intent.putExtra("cMoney",cMoney);
            startActivity(intent);
        }
    }
}
