/*
 * Sends points from the logged-in user's reserve to another user by id and shows the resulting
 * records. initData reads the reserve into buy_points and the label. The submit button checks the
 * id and amount locally. It then asks getCustomer about the recipient and only sends the
 * SPCustomerPay request on a "success" reply. Both the submit path and the check button store the
 * returned list in SPMobileApplication.responseList and open SPCustomerPayListActivity for a
 * result. A RESULT_OK return for request 101 reruns initData.
 */
package com.veldezo.mall.activity.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.soubao.tpshop.utils.SPStringUtils;
import com.veldezo.mall.R;
import com.veldezo.mall.global.SPMobileApplication;
import com.veldezo.mall.http.base.SPFailuredListener;
import com.veldezo.mall.http.base.SPSuccessListener;
import com.veldezo.mall.http.person.SPUserRequest;
import com.veldezo.mall.model.person.SPCustomerPay;
import com.veldezo.mall.model.person.SPUser;
import com.veldezo.mall.utils.NoDoubleClickListener;
import com.veldezo.mall.utils.SPDialogUtils;
import com.veldezo.mall.utils.SPMatchUtils;

import java.util.List;

public class SPCustomerPayActivity extends Activity {

    Button back_btn;
    Button submit_btn;
    EditText accept_id_edit;
    EditText recharge_money_edit;
    TextView buy_points_text;
    Button checked_btn;
    /**
     * The reserve as an int, used as the upper limit for a transfer; it stays 0 when nobody is
     * logged in, so every positive amount is then rejected.
     */
    int buy_points;
    private SPUser spUser;

    /**
     * Tag for the Log calls in this activity.
     */
    private static final String TAG = "SPCustomerPayActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_customer_pay);
        // initView must run before initData and initEvent, which both touch the views it looks up.
        initView();
        initData();
        initEvent();
    }

    public void initEvent(){
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SPCustomerPayActivity.this.finish();
            }
        });

        checked_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list result is handed to the next screen through the application-wide
                // responseList field instead of intent extras; a null response opens nothing.
                SPUserRequest.getCustomerPayWithSuccess(1, new SPSuccessListener() {
                    @Override
                    public void onRespone(String msg, Object response) {
                        if (response != null){
                            SPMobileApplication.getInstance().responseList = (List) response;
                            Intent intent = new Intent(SPMobileApplication.getmContext(),SPCustomerPayListActivity.class);
                            // Request code 102 has no branch in onActivityResult, so coming back
                            // from this list never refreshes the reserve.
                            startActivityForResult(intent,102);
                        }
                    }
                }, new SPFailuredListener() {
                    @Override
                    public void onRespone(String msg, int errorCode) {
                        SPDialogUtils.showToast(SPMobileApplication.getmContext(),msg);
                    }
                });
            }
        });

        // The checks run in order and stop at the first one that fails, so each tap shows at most
        // one validation toast.
        submit_btn.setOnClickListener(new NoDoubleClickListener() {
                                          @Override
                                          public void onNoDoubleClick(final View view) {
                                              // Both inputs are trimmed, so an entry of only
                                              // spaces counts as empty.
                                              final String accept_id= accept_id_edit.getText().toString().trim();
                                              final String recharge_money =recharge_money_edit.getText().toString().trim();
                                              if (SPStringUtils.isEmpty(accept_id)) {
                                                  SPDialogUtils.showToast(SPCustomerPayActivity.this.getApplicationContext(), SPCustomerPayActivity.this.getResources().getString(R.string.person_customerPay_user_id_not_null));
                                              }else if (accept_id.length() < 7){
                                                  SPDialogUtils.showToast(SPCustomerPayActivity.this.getApplicationContext(),"id长度小于7位");
                                              }
                                              else if (SPStringUtils.isEmpty(recharge_money)) {
                                                  SPDialogUtils.showToast(SPCustomerPayActivity.this.getApplicationContext(), SPCustomerPayActivity.this.getResources().getString(R.string.person_customerPay_money_not_null));
                                              }
                                              else {
                                                  // Accepts a positive whole number without leading
                                                  // zeros: "100" passes, while "0", "012" and "1.5"
                                                  // fail. Length is not limited, so the amount is
                                                  // compared as a double, which any length parses to.
                                                  String regEx = "^[1-9]\\d{0,}$";
                                                  boolean match = SPMatchUtils.isMatch(regEx, recharge_money);
                                                  if (!match){
                                                      SPDialogUtils.showToast(SPCustomerPayActivity.this.getApplicationContext(), SPCustomerPayActivity.this.getResources().getString(R.string.person_customerPay_money_must_number));
                                                  }else if (buy_points < Double.parseDouble(recharge_money)){
                                                      SPDialogUtils.showToast(SPCustomerPayActivity.this.getApplicationContext(), SPCustomerPayActivity.this.getResources().getString(R.string.person_customerPay_money_not_can));
                                                  }else{
                                                      // Declared final because the nested success callback
                                                      // below reads it after this method has returned.
                                                      final SPCustomerPay customerPay = new SPCustomerPay();
                                                      customerPay.setAccept_id(accept_id);
                                                      customerPay.setPoints(recharge_money);
                                                      // The id field is cleared before the recipient check
                                                      // runs, but the amount field is kept, so the id must
                                                      // be typed again after any failure.
                                                      accept_id_edit.setText("");
                                                      // The recipient must be confirmed first; any reply
                                                      // other than the exact string "success" ends the
                                                      // flow with no message.
                                                      SPUserRequest.getCustomer(accept_id, new SPSuccessListener() {
                                                          @Override
                                                          public void onRespone(String msg, Object response) {
                                                              String result = (String)response;
                                                              if ("success".equals(result)){
                                                                  SPUserRequest.getCustomerPayWithSuccess(customerPay, new SPSuccessListener() {
                                                                      @Override
                                                                      public void onRespone(String msg, Object response) {
                                                                          if (response != null){
                                                                              SPMobileApplication.getInstance().responseList = (List)response;
                                                                              Intent intent = new Intent(SPMobileApplication.getmContext(),SPCustomerPayListActivity.class);
                                                                              // Request code 101 is the only one onActivityResult
                                                                              // acts on, so the reserve is reloaded after a
                                                                              // transfer.
                                                                              startActivityForResult(intent,101);
                                                                          }
                                                                      }
                                                                  }, new SPFailuredListener() {
                                                                      @Override
                                                                      public void onRespone(String msg, int errorCode) {
                                                                          Log.i(TAG, "来了吗 "+msg);
                                                                          SPDialogUtils.showToast(SPMobileApplication.getmContext(),msg);
                                                                      }
                                                                  });
                                                              }
                                                          }
                                                      }, new SPFailuredListener() {
                                                          @Override
                                                          public void onRespone(String msg, int errorCode) {
                                                              // This toast uses the activity as its context, while
                                                              // the other failure toasts use the application
                                                              // context.
                                                              SPDialogUtils.showToast(SPCustomerPayActivity.this,msg);
                                                          }
                                                      });
                                                  }
                                              }
                                          }
                         }
        );
    }

    public void initData(){
        if (SPMobileApplication.getInstance().isLogined){
            SPUser user =  SPMobileApplication.getInstance().getLoginUser();
            // parseInt accepts only whole-number text; a reserve such as "12.5" throws
            // NumberFormatException here.
            buy_points = Integer.parseInt(user.getScoreReserve());
            buy_points_text.setText(String.valueOf(user.getScoreReserve()));
        }
    }

    public void initView(){
        buy_points_text = (TextView)findViewById(R.id.person_customer_pay_buy_points_text);
        accept_id_edit = (EditText)findViewById(R.id.person_customer_pay_userid_edit);
        recharge_money_edit = (EditText)findViewById(R.id.person_customer_pay_recharge_money_edit);
        submit_btn = (Button)findViewById(R.id.person_customer_pay_submit_btn);
        back_btn = (Button)findViewById(R.id.person_custome_pay_cate_back_btn);
        checked_btn = (Button)findViewById(R.id.person_customer_pay_checked_btn);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled return or any other request code leaves the reserve as it was.
        if (requestCode == 101){
            if (resultCode == RESULT_OK){
                initData();
            }
        }
    }

}
