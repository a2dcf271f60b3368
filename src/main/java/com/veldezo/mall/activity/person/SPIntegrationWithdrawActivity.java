/*
 * Shows the logged-in user's red-score balance, lets the user submit a points withdrawal, and
 * lists past withdrawal records in a pull-to-refresh list that loads more pages. onCreate binds
 * the views, initData reads the balance, builds the adapter and loads page 1, initSubViews ties
 * the pull and load-more gestures to refreshData and loadMoreData, and initEvent wires the
 * buttons. The refresh, load-more and submit paths share mList, pageIndex and maxIndex: a refresh
 * replaces the rows, load-more appends a page, and a successful submit puts the new record on top.
 * After a submit, and when leaving, the cached user is fetched again so the stored balance stays
 * current.
 */
package com.veldezo.mall.activity.person;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.soubao.tpshop.utils.SPStringUtils;
import com.veldezo.mall.R;
import com.veldezo.mall.adapter.SPIntegrationWithdrawListAdapter;
import com.veldezo.mall.global.SPMobileApplication;
import com.veldezo.mall.global.SPSaveData;
import com.veldezo.mall.http.base.SPFailuredListener;
import com.veldezo.mall.http.base.SPSuccessListener;
import com.veldezo.mall.http.person.SPUserRequest;
import com.veldezo.mall.model.person.SPIntegrationWithdraw;
import com.veldezo.mall.model.person.SPUser;
import com.veldezo.mall.utils.SPDialogUtils;
import com.veldezo.mall.utils.SPMatchUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现--记录
 */

public class SPIntegrationWithdrawActivity extends Activity{
    EditText et_integration_withdraw;
    Button btn_back;
    TextView tv_integration;
    Button btn_submit;
    ListView lv_integration_withdraw;
    PtrClassicFrameLayout mPtrClassicFrameLayout;
    SPIntegrationWithdrawListAdapter mAdapter;
    /**
     * Rows handed to the adapter; a refresh replaces this reference with the response list, so
     * later appends and inserts go into that list.
     */
    List<SPIntegrationWithdraw> mList = new ArrayList<>();
    /**
     * 1-based number of the last page that loaded, reset to 1 by refreshData.
     */
    int pageIndex;
    /**
     * Set once the server returns no page; loadMoreData does nothing while it is true, and only
     * refreshData clears it.
     */
    boolean maxIndex;
    /**
     * Balance that a submitted amount is checked against; updated from the user returned by the
     * re-login after a submit.
     */
    double pointsIntegration = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so it comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//将标题栏去掉
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_integration_withdraw);
        // init must come first because the later steps use the views it finds; initData also
        // creates mAdapter before its refreshData callback can use it.
        init();
        initData();
        initSubViews();
        initEvent();
    }
    /**
     * 下拉刷新  加载更多
     */
    public void initSubViews() {
        mPtrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }
        });
        mPtrClassicFrameLayout.setOnLoadMoreListener(
                new OnLoadMoreListener() {
                    @Override
                    public void loadMore() {
                        loadMoreData();
                    }
                });
    }
    /**
     * 初始化
     */
    public void init() {
        et_integration_withdraw = (EditText) findViewById(R.id.person_integration_withdraw_edit);
        btn_back = (Button) findViewById(R.id.person_integration_withdraw_titlebar_cate_back_btn);
        tv_integration = (TextView) findViewById(R.id.person_integration_withdraw_text);
        btn_submit = (Button) findViewById(R.id.person_integration_withdraw_submit_btn);
        lv_integration_withdraw = (ListView) findViewById(R.id.person_integration_widthdraw_record_listv);
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.person_integration_widthdraw_list_view_frame);
    }

    /**
     *  获取数据-刷新
     *
     */
    public void refreshData() {
        // Restarts paging from page 1 and re-enables load-more; a null response means there are no
        // records, so paging is marked finished.
        pageIndex = 1;
        maxIndex = false;
        SPDialogUtils.showLoadingToast(this, "");
        //提现--记录
        SPUserRequest.getIntegrationWidthdrawWithSuccess(pageIndex, new SPSuccessListener() {
            @Override
            public void onRespone(String msg, Object response) {
                if (response != null) {
                    // The whole list is replaced, not merged, so pulling to refresh drops any
                    // pages appended earlier.
                    mList = (List<SPIntegrationWithdraw>) response;
                    mAdapter.setData(mList);
                    mPtrClassicFrameLayout.setLoadMoreEnable(true);
                } else {
                    maxIndex = true;
                    mPtrClassicFrameLayout.setLoadMoreEnable(false);
                }
                mPtrClassicFrameLayout.refreshComplete();
                SPDialogUtils.hideLoadingToast();
            }
        }, new SPFailuredListener() {
            @Override
            public void onRespone(String msg, int errorCode) {
                SPDialogUtils.showToast(SPMobileApplication.getmContext(), msg);
                mPtrClassicFrameLayout.refreshComplete();
                SPDialogUtils.hideLoadingToast();
            }
        });
    }

    /**
     *  获取数据-加载
     *
     */
    public void loadMoreData() {
        if (!maxIndex) {
            // The page number is raised before the request and lowered again on a null response or
            // failure, so the next attempt asks for the same page; for example, a null reply for
            // page 3 leaves pageIndex at 2 and sets maxIndex.
            pageIndex += 1;
            SPDialogUtils.showLoadingToast(this, "");
            //提现--记录
            SPUserRequest.getIntegrationWidthdrawWithSuccess(pageIndex, new SPSuccessListener() {
                @Override
                public void onRespone(String msg, Object response) {
                    if (response != null) {
                        // The page just returned is appended to the rows already shown.
                        mList.addAll((List<SPIntegrationWithdraw>) response);
                        mAdapter.setData(mList);
                        mPtrClassicFrameLayout.setLoadMoreEnable(true);
                    } else {
                        pageIndex--;
                        maxIndex = true;
                        mPtrClassicFrameLayout.setLoadMoreEnable(false);
                    }
                    mPtrClassicFrameLayout.refreshComplete();
                    SPDialogUtils.hideLoadingToast();
                }
            }, new SPFailuredListener() {
                @Override
                public void onRespone(String msg, int errorCode) {
                    SPDialogUtils.hideLoadingToast();
                    SPDialogUtils.showToast(SPMobileApplication.getmContext(), msg);
                    pageIndex--;
                }
            });
        }
    }

    /**
     * 数据
     */
    public void initData() {
        // If no user is logged in, the label keeps its layout text and pointsIntegration stays 0,
        // so every submitted amount fails the balance check.
        if (SPMobileApplication.getInstance().isLogined) {
            SPUser user = SPMobileApplication.getInstance().getLoginUser();
            pointsIntegration =   Double.valueOf(user.getScoreRed());//红色积分
            tv_integration.setText(String.valueOf(user.getScoreRed()));
        }
        mAdapter = new SPIntegrationWithdrawListAdapter(this);
        lv_integration_withdraw.setAdapter(mAdapter);
        // The list switches to this image whenever the adapter holds no rows.
        lv_integration_withdraw.setEmptyView(findViewById(R.id.person_integration_list_img));//设置没有数据的图片
        refreshData();
    }

    /**
     * 添加事件
     */
    public void initEvent() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取本地保存的用户名和密码
                String userName = SPSaveData.loadUser(SPIntegrationWithdrawActivity.this).getMobile();
                final String userPassword = SPSaveData.loadUser(SPIntegrationWithdrawActivity.this).getPassword();
                //更新积分等用户信息
                SPUserRequest.doLogin(userName,userPassword,new SPSuccessListener() {
                    @Override
                    public void onRespone(String msg, Object response) {
                        SPUser spUser = (SPUser) response;
                        // The password is set on the returned user before caching it, so the
                        // stored user still has it for later re-logins.
                        spUser.setPassword(userPassword);
                        SPMobileApplication.getInstance().setLoginUser(spUser); //保存用户信息
                    }
                }, new SPFailuredListener() {
                    @Override
                    public void onRespone(String msg, int errorCode) {
                    }
                });
                finish();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String points = et_integration_withdraw.getText().toString().trim();
                if (SPStringUtils.isEmpty(points)) {
                    SPDialogUtils.showToast(SPMobileApplication.getmContext(), getResources().getString(R.string.person_withdraw_integration_not_null));
                } else {//不为空
                    // Accepts 3 to 5 digits with no leading zero, that is 100 to 99999: "250"
                    // passes, "0500" and "99" fail.
                    String money_regEx= "^[1-9]\\d{2,4}$"; //三位到五位
                    if( !SPMatchUtils.isMatch(money_regEx, points) ) {//不完全匹配正则表达式
                        SPDialogUtils.showToast(SPMobileApplication.getmContext(), getResources().getString(R.string.person_withdraw_must_input_number));
                        et_integration_withdraw.setText("");
                    } else {
                        // The regex has already limited the value to five digits, so parsing it
                        // cannot overflow an int.
                        int point = Integer.valueOf(points);
                        //如果编辑框里面的数字大于当前的积分
                        if( point > pointsIntegration){
                            SPDialogUtils.showToast(SPMobileApplication.getmContext(), getResources().getString(R.string.withdraw_integration_deficiency));
                            et_integration_withdraw.setText("");
                        }else{
                            //提现--提交
                            SPUserRequest.getIntegrationWidthdrawWithSuccess(points,new SPSuccessListener() {
                                @Override
                                public void onRespone(String msg, Object response) {
                                    if(response != null){
                                        SPIntegrationWithdraw sPIntegrationWithdraw = (SPIntegrationWithdraw) response;
                                        Log.i("sPIntegrationWithdraw",sPIntegrationWithdraw.toString());
                                        // The new record goes to index 0, so it shows at the top
                                        // without reloading the list.
                                        mList.add(0, sPIntegrationWithdraw);
                                        mAdapter.setData(mList);
                                        mAdapter.notifyDataSetChanged();
                                        et_integration_withdraw.setText("");
                                    }
                                }
                            }, new SPFailuredListener() {
                                @Override
                                public void onRespone(String msg, int errorCode) {
                                    SPDialogUtils.showToast(getApplicationContext(), msg);
                                }
                            });
                            //获取本地保存的用户名和密码
                            String userName = SPSaveData.loadUser(SPIntegrationWithdrawActivity.this).getMobile();
                            final String userPassword = SPSaveData.loadUser(SPIntegrationWithdrawActivity.this).getPassword();
                            //更新积分等用户信息
                            SPUserRequest.doLogin(userName,userPassword,new SPSuccessListener() {
                                @Override
                                public void onRespone(String msg, Object response) {
                                    SPUser spUser = (SPUser) response;
                                    spUser.setPassword(userPassword);
                                    SPMobileApplication.getInstance().setLoginUser(spUser); //保存用户信息
                                    pointsIntegration =   Double.valueOf(spUser.getScoreRed());//红色积分
                                    //更新用户积分
                                    tv_integration.setText(String.valueOf(spUser.getScoreRed()));
                                }
                            }, new SPFailuredListener() {
                                @Override
                                public void onRespone(String msg, int errorCode) {
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            // Only the first key-down event, with a repeat count of 0, triggers the user refresh
            // and closes the page; repeats from a held key go to the default handling.
            case KeyEvent.KEYCODE_BACK:         //如果是返回键,刷新用户信息并关闭页面
                if(event.getRepeatCount()==0){
                    //刷新用户信息
                    SPUserRequest.doGetHeadURL(new SPSuccessListener() {
                        @Override
                        public void onRespone(String msg, Object response) {
                            SPUser spUser = (SPUser) response;
                            // The user from this request is cached as returned; unlike the back
                            // button's re-login, no password is set on it.
                            SPMobileApplication.getInstance().setLoginUser(spUser); //保存用户信息
                        }
                    }, new SPFailuredListener() {
                        @Override
                        public void onRespone(String msg, int errorCode) {
                        }
                    });
                    finish();
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            default:                                               //其他按键,执行原来的方法
                return super.onKeyDown(keyCode, event);
        }
    }
}
