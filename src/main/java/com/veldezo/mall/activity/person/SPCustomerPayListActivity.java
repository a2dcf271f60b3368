/*
 * Shows a user's point records in two tabs that share one list, and on exit hands the user's
 * refreshed score reserve back to the caller. responseList holds one list per tab: index 0 feeds
 * the tab shown with integral_out_linear and index 1 the tab shown with integral_in_linear. It
 * starts as the list kept on SPMobileApplication and is replaced by each server reply. Each tab
 * switch, refresh or load clears customerPayList, refills it from the matching index and hands it
 * to mAdapter. Pull-to-refresh resets to page 1, and load-more advances pageIndex until a null
 * reply sets maxIndex. The back button and the Back key both fetch the user again, store it on the
 * application and return its score reserve under "buy_points_text".
 */
package com.veldezo.mall.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.veldezo.mall.R;
import com.veldezo.mall.activity.common.SPBaseActivity;
import com.veldezo.mall.adapter.SPCustomerPayListAdapter;
import com.veldezo.mall.global.SPMobileApplication;
import com.veldezo.mall.global.SPSaveData;
import com.veldezo.mall.http.base.SPFailuredListener;
import com.veldezo.mall.http.base.SPSuccessListener;
import com.veldezo.mall.http.person.SPUserRequest;
import com.veldezo.mall.model.person.SPCustomerPay;
import com.veldezo.mall.model.person.SPUser;
import com.veldezo.mall.utils.SPDialogUtils;

import java.util.ArrayList;
import java.util.List;

public class SPCustomerPayListActivity extends SPBaseActivity {
    private static final String TAG = SPCustomerPayListActivity.class.getSimpleName();

    /**
     * The one list the adapter shows; it is cleared and refilled in place and passed to mAdapter
     * again after each change.
     */
    List<SPCustomerPay> customerPayList;
    Button back_customer;
    ListView customerListView;
    SPCustomerPayListAdapter mAdapter;
    TextView integral_in;
    TextView integral_out;
    LinearLayout integral_in_linear;
    LinearLayout integral_out_linear;
    /**
     * 用于管理CustomerPay数据
     */
    List<List<SPCustomerPay>> responseList;
    /** 页码 */
    int pageIndex;
    /** 是否已加载到最后一页 */
    boolean maxIndex;
    /**
     * Wraps the list to provide pull-to-refresh and load-more; its handlers are attached in
     * updateList.
     */
    PtrClassicFrameLayout mPtrClassicFrameLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_customer_pay_list_item);
        // May be null when the application holds no data yet; each later use checks for null, and
        // the list then stays empty so the empty view shows.
        responseList = SPMobileApplication.getInstance().responseList;
        // initView must run before initListData, which binds the adapter to customerListView.
        initView();
        // initListData fills the list from index 1. The lines below replace that with index 0 to match
        // the default visible tab.
        initListData();
        integral_in_linear.setVisibility(View.GONE);
        integral_out_linear.setVisibility(View.VISIBLE);
        //设置初始点击显示
        if (customerPayList != null) {
            customerPayList.clear();
        }
        if (responseList != null) {
            // get(0) and get(1) expect responseList to hold at least two inner lists; with fewer,
            // the get call throws.
            customerPayList.addAll(responseList.get(0));
            mAdapter.setData(customerPayList);
            mAdapter.notifyDataSetChanged();
        }
        // Handlers are attached only after the adapter and first data are in place, so a refresh
        // or tab click always finds mAdapter set.
        updateList();
        initListEvent();
    }

    /**
     * 初始化数据
     */
    public void initListData() {
        // Creates the shared list and adapter; every other method uses both without a null check
        // on mAdapter, so this must run before updateList or initListEvent.
        customerPayList = new ArrayList<>();
        mAdapter = new SPCustomerPayListAdapter(this);
        customerListView.setAdapter(mAdapter);
        // While the adapter reports no rows, the ListView hides itself and shows
        // person_customer_list_img instead.
        customerListView.setEmptyView(findViewById(R.id.person_customer_list_img));
        if (customerPayList != null) {
            customerPayList.clear();
        }
        if (responseList != null) {
            customerPayList.addAll(responseList.get(1));
            if (customerPayList != null) {
                mAdapter.setData(customerPayList);
                mAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * 初始化相关事件
     */
    public void initListEvent() {
        // Reloads the user through doGetHeadURL before leaving; on success the password saved by
        // SPSaveData is put on the returned user before it becomes the application's login user.
        back_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loadUser is called once per field; the mobile is only logged, and the password
                // is kept for the success callback.
                final String userName = SPSaveData.loadUser(getApplicationContext()).getMobile();
                final String userPassword = SPSaveData.loadUser(getApplicationContext()).getPassword();
                Log.i("user","onKeyDown: "+userName);

                SPUserRequest.doGetHeadURL(new SPSuccessListener() {
                    @Override
                    public void onRespone(String msg, Object response) {
                        SPUser spUser = (SPUser) response;
                        spUser.setPassword(userPassword);
                        SPMobileApplication.getInstance().setLoginUser(spUser);
                        String buy_points = spUser.getScoreReserve();
                        Intent intent = new Intent();
                        intent.putExtra("buy_points_text",buy_points);
                        // The caller reads the score reserve from the extra named buy_points_text.
                        setResult(RESULT_OK,intent);
                        Log.i("onRespone", "onRespone:" + buy_points);
                        finish();
                    }
                }, new SPFailuredListener() {
                    @Override
                    public void onRespone(String msg, int errorCode) {
                        // With no setResult call, the caller receives RESULT_CANCELED and no
                        // extra.
                        finish();
                    }
                });
            }
        });
        // The section visibility set here is what refreshData and loadMoreData later read to
        // choose index 0 or 1, so it is the only record of which tab is selected.
        integral_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                integral_out.setBackgroundColor(getResources().getColor(R.color.white));
                integral_in.setBackgroundColor(getResources().getColor(R.color.pay_integration_select_yellow));
                integral_in_linear.setVisibility(View.VISIBLE);
                integral_out_linear.setVisibility(View.GONE);
                if (customerPayList != null) {
                    customerPayList.clear();
                }
                if (responseList != null) {
                    customerPayList.addAll(responseList.get(1));
                    mAdapter.setData(customerPayList);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        // Mirror of the in-tab handler: highlight moves to integral_out, the out section shows,
        // and the list is rebuilt from index 0.
        integral_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                integral_in.setBackgroundColor(getResources().getColor(R.color.white));
                integral_out.setBackgroundColor(getResources().getColor(R.color.pay_integration_select_yellow));
                integral_in_linear.setVisibility(View.GONE);
                integral_out_linear.setVisibility(View.VISIBLE);
                if (customerPayList != null) {
                    customerPayList.clear();
                }
                if (responseList != null) {
                    customerPayList.addAll(responseList.get(0));
                    mAdapter.setData(customerPayList);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    /**
     * 初始化控件
     */
    public void initView() {
        customerListView = (ListView) findViewById(R.id.person_customer_pay_list_recycler);
        back_customer = (Button) findViewById(R.id.person_customer_pay_back_btn);
        integral_in_linear = (LinearLayout) findViewById(R.id.person_customer_pay_in_ll);
        integral_out_linear = (LinearLayout) findViewById(R.id.person_customer_pay_out_ll);
        integral_in = (TextView) findViewById(R.id.person_customer_pay_integral_in_text);
        integral_out = (TextView) findViewById(R.id.person_customer_pay_integral_out_text);
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.person_customer_pay_list_view_frame);
    }


    /**
     * Base-class hooks left empty; setup here runs from onCreate through initView, initListData,
     * updateList and initListEvent instead.
     */
    @Override
    public void init() {
        super.init();
    }

    @Override
    public void initSubViews() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initData() {

    }
    /**
     * 设置下拉刷新与加载更多的监听
     */
    public void updateList() {
        // refreshData runs on a pull-down; loadMoreData runs when the list reaches its end while
        // load-more is enabled.
        mPtrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }
        });
        mPtrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadMoreData();
            }
        });
    }

    /**
     * 刷新方法
     */
    public void refreshData() {
        // Restarts paging at page 1 and clears maxIndex, so load-more works again after the last
        // page was reached.
        pageIndex = 1;
        maxIndex = false;
        showLoadingToast("");
        SPUserRequest.getCustomerPayWithSuccess(pageIndex, new SPSuccessListener() {
            @Override
            public void onRespone(String msg, Object response) {
                if (response != null) {
                    // The unchecked cast expects the reply to be a list of per-tab lists; the
                    // reply fully replaces responseList.
                    responseList = (List<List<SPCustomerPay>>) response;
                    // The two visibility checks pick the index for the open tab, 1 for the in
                    // section and 0 for the out section, and reapply the matching highlight
                    // colours.
                    if (integral_in_linear.getVisibility() == View.VISIBLE) {
                        integral_in.setBackgroundColor(getResources().getColor(R.color.pay_integration_select_yellow));
                        integral_out.setBackgroundColor(getResources().getColor(R.color.white));
                        if (customerPayList != null) {
                            customerPayList.clear();
                        }
                        if (responseList != null) {
                            customerPayList.addAll(responseList.get(1));
                            mAdapter.setData(customerPayList);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    if (integral_out_linear.getVisibility() == View.VISIBLE) {
                        integral_in.setBackgroundColor(getResources().getColor(R.color.white));
                        integral_out.setBackgroundColor(getResources().getColor(R.color.pay_integration_select_yellow));
                        if (customerPayList != null) {
                            customerPayList.clear();
                        }
                        if (responseList != null) {
                            customerPayList.addAll(responseList.get(0));
                            mAdapter.setData(customerPayList);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    // A non-null reply means more pages may follow, so load-more is switched back
                    // on.
                    mPtrClassicFrameLayout.setLoadMoreEnable(true);
                } else {
                    // A null reply marks the end: maxIndex blocks loadMoreData, and load-more
                    // stays off until the next refresh.
                    maxIndex = true;
                    mPtrClassicFrameLayout.setLoadMoreEnable(false);
                }
                // refreshComplete stops the pull indicator in both outcomes; the failure path
                // below does the same.
                mPtrClassicFrameLayout.refreshComplete();
                hideLoadingToast();
            }
        }, new SPFailuredListener() {
            @Override
            public void onRespone(String msg, int errorCode) {
                // pageIndex stays at 1 and the list keeps its old contents; only the message is
                // shown.
                SPDialogUtils.showToast(SPMobileApplication.getmContext(), msg);
                mPtrClassicFrameLayout.refreshComplete();
                hideLoadingToast();
            }
        });
    }
    /**
     * 加载更多数据
     */
    public void loadMoreData() {
        // Does nothing once maxIndex is set; only refreshData clears it.
        if (!maxIndex) {
            // The page number is raised before the request; the callbacks lower it again when the
            // page brings nothing or fails.
            pageIndex++;
            showLoadingToast("");
            SPUserRequest.getCustomerPayWithSuccess(pageIndex, new SPSuccessListener() {
                @Override
                public void onRespone(String msg, Object response) {
                    if (response != null) {
                        // The reply for this page replaces responseList, and the open tab's list
                        // is rebuilt from it in the same way as in refreshData.
                        responseList = (List<List<SPCustomerPay>>) response;
                        if (integral_in_linear.getVisibility() == View.VISIBLE) {
                            integral_in.setBackgroundColor(getResources().getColor(R.color.pay_integration_select_yellow));
                            integral_out.setBackgroundColor(getResources().getColor(R.color.white));
                            if (customerPayList != null) {
                                customerPayList.clear();
                            }
                            if (responseList != null) {
                                customerPayList.addAll(responseList.get(1));
                                mAdapter.setData(customerPayList);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        if (integral_out_linear.getVisibility() == View.VISIBLE) {
                            integral_in.setBackgroundColor(getResources().getColor(R.color.white));
                            integral_out.setBackgroundColor(getResources().getColor(R.color.pay_integration_select_yellow));
                            if (customerPayList != null) {
                                customerPayList.clear();
                            }
                            if (responseList != null) {
                                customerPayList.addAll(responseList.get(0));
                                mAdapter.setData(customerPayList);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        mPtrClassicFrameLayout.setLoadMoreEnable(true);
                    } else {
                        // Steps back to the last page that returned data; example: page 3 comes
                        // back null, so pageIndex returns to 2 and maxIndex stops further loads.
                        pageIndex--;
                        maxIndex = true;
                        mPtrClassicFrameLayout.setLoadMoreEnable(false);
                    }
                    mPtrClassicFrameLayout.refreshComplete();
                    hideLoadingToast();
                }
            }, new SPFailuredListener() {
                @Override
                public void onRespone(String msg, int errorCode) {
                    hideLoadingToast();
                    SPDialogUtils.showToast(SPMobileApplication.getmContext(), msg);
                    // Undoing the increment makes the next load-more ask for the same page again;
                    // example: page 4 fails, pageIndex goes back to 3, and the next call requests
                    // 4.
                    pageIndex--;
                }
            });

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first press of Back is handled here; repeats from a held key and all other keys
        // go to the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            final String userName = SPSaveData.loadUser(getApplicationContext()).getMobile();
            final String userPassword = SPSaveData.loadUser(getApplicationContext()).getPassword();
            Log.i("user","onKeyDown: "+userName);
            // The login result is only used to set the activity result and the stored login user.
            // The screen finishes once it answers, so the result reaches the caller.
            SPUserRequest.doLogin(userName, userPassword, new SPSuccessListener() {
                @Override
                public void onRespone(String msg, Object response) {
                    // Unlike the back button, this path logs in again with the saved mobile and
                    // password instead of calling doGetHeadURL; the result it sets is the same.
                    SPUser spUser = (SPUser)response;
                    spUser.setPassword(userPassword);
                    String buy_points = spUser.getScoreReserve();
                    SPMobileApplication.getInstance().setLoginUser(spUser);
                    Intent intent = new Intent();
                    intent.putExtra("buy_points_text",buy_points);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }, new SPFailuredListener() {
                @Override
                public void onRespone(String msg, int errorCode) {
                    // The activity still finishes, with no result set, so the caller gets
                    // RESULT_CANCELED.
                    finish();
                }
            });
            // Returning true consumes the key, so the default Back handling does not finish the
            // activity before the request answers.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

}
