/*
 * Lets a logged-in user buy points. Tapping a preset amount in the grid, or typing an amount and
 * submitting, creates an order through SPUserRequest. An order not marked paid opens
 * SPPayListActivity_ together with the user's balance. Below the grid, a pull-to-refresh list
 * shows entries fetched one page at a time. onCreate calls init first, which finds the views,
 * reads the balance and starts the first refresh. It then calls initData, which attaches the
 * refresh and load-more handlers, and finally initEvent, which builds the grid and the click
 * handlers. refreshData and loadMoreData share pageIndex, maxIndex and buyCreditsesList to track
 * paging.
 */
package com.veldezo.mall.activity.person;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.soubao.tpshop.utils.SPStringUtils;
import com.veldezo.mall.R;
import com.veldezo.mall.activity.common.SPPayListActivity_;
import com.veldezo.mall.adapter.SPBuyCreditsListAdapter;
import com.veldezo.mall.global.SPMobileApplication;
import com.veldezo.mall.http.base.SPFailuredListener;
import com.veldezo.mall.http.base.SPSuccessListener;
import com.veldezo.mall.http.person.SPUserRequest;
import com.veldezo.mall.model.order.SPOrder;
import com.veldezo.mall.model.person.SPBuyCredits;
import com.veldezo.mall.model.person.SPUser;
import com.veldezo.mall.utils.NoDoubleClickListener;
import com.veldezo.mall.utils.SPDialogUtils;
import com.veldezo.mall.utils.SPMatchUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SPBuyCreditsActivity extends Activity {
    private static final String TAG = "SPBuyCreditsActivity";
    GridView gridView;
    Button back_btn;
    Button submit_btn;
    /**
     * Amount chosen from the grid; it is set to empty for the last cell, where the user types the
     * amount instead.
     */
    String rechargePoint = "";
    SPBuyCreditsListAdapter mAdapter;
    PtrClassicFrameLayout mPtrClassicFrameLayout;
    ListView recharge_point_listview;
    /**
     * 1-based number of the last page requested; refreshData resets it, and loadMoreData raises it
     * and rolls it back when a page is empty or fails.
     */
    int pageIndex;
    /**
     * Once true, loadMoreData does nothing until refreshData clears it.
     */
    boolean maxIndex;//是否最后一页
    EditText recharge_point_edit;
    LinearLayout show_ll;
    /**
     * Replaced by each refresh and extended by each page that load-more fetches; the adapter
     * always receives the whole list.
     */
    List<SPBuyCredits> buyCreditsesList;
    //余额
    Double cMoney;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.person_buy_credits);
        // init must run first because it creates the views and the adapter that initData and
        // initEvent use.
        init();
        initData();
        initEvent();
    }


    private void initData() {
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
     * 刷新数据到adapter中
     */

    public void refreshData() {
        // Going back to page 1 and clearing maxIndex lets paging resume after an earlier load
        // reached the end.
        pageIndex = 1;
        maxIndex = false;
        SPDialogUtils.showLoadingToast(this, "");
        SPUserRequest.getRechargeWithSuccess(pageIndex, new SPSuccessListener() {
            @Override
            public void onRespone(String msg, Object response) {
                // A null response counts as "no data". The current list stays as it was, and
                // load-more is turned off.
                if (response != null) {
                    buyCreditsesList = (List<SPBuyCredits>) response;
                    mAdapter.setData(buyCreditsesList);
                    mPtrClassicFrameLayout.setLoadMoreEnable(true);
                } else {
                    maxIndex = true;
                    mPtrClassicFrameLayout.setLoadMoreEnable(false);
                }
                // Ends the pull-down indicator whether or not data came back.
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
     * 滑动底部加载更多
     */
    public void loadMoreData() {
        if (!maxIndex) {
            // For example, after a refresh has set page 1, the first load-more requests page 2.
            pageIndex++;
            SPDialogUtils.showLoadingToast(this, "");
            SPUserRequest.getRechargeWithSuccess(pageIndex,
                    new SPSuccessListener() {
                @Override
                public void onRespone(String msg, Object response) {
                if (response != null) {
                    List<SPBuyCredits> list = (List<SPBuyCredits>) response;
                    buyCreditsesList.addAll(list);
                    mAdapter.setData(buyCreditsesList);
                    mPtrClassicFrameLayout.setLoadMoreEnable(true);
                } else {
                    // An empty page undoes the increment, so pageIndex again names the last page
                    // that had data; for example, an empty page 3 sets it back to 2.
                    pageIndex--;
                    maxIndex = true;
                    mPtrClassicFrameLayout.setLoadMoreEnable(false);
                }
                mPtrClassicFrameLayout.refreshComplete();
                SPDialogUtils.hideLoadingToast();
            }
        },
         new SPFailuredListener() {
            @Override
            public void onRespone(String msg, int errorCode) {
                SPDialogUtils.hideLoadingToast();
                SPDialogUtils.showToast(SPMobileApplication.getmContext(), msg);
                // Undoing the increment means the next load-more retries the same page.
                pageIndex--;
            }
        });

        }
    }

    public void initEvent() {
            //把数据放进adapter  给GridView设置适配器
            List<Map<String, String>> items = new ArrayList<Map<String, String>>();
        // Nine labels, in the order the switch below expects: index 0 to 7 are preset amounts, and
        // index 8 is the typed-amount option.
        String[] strings={getResources().getString(R.string.buy_credits_one),
                getResources().getString(R.string.buy_credits_two),
                getResources().getString(R.string.buy_credits_five),
                getResources().getString(R.string.buy_credits_ten),
                getResources().getString(R.string.buy_credits_fifty),
                getResources().getString(R.string.buy_credits_one_hundred),
                getResources().getString(R.string.buy_credits_two_hundred),
                getResources().getString(R.string.buy_credits_five_hundred),
                getResources().getString(R.string.buy_credits_other)};
            // The bound 9 must equal the length of strings, or the loop reads past the end of the
            // array.
            for (int i = 0; i < 9; i++) {
                Map<String, String> item = new HashMap<String, String>();
                item.put("textItem", strings[i]);
                items.add(item);
            }
            SimpleAdapter arrayAdapter = new SimpleAdapter(this, items,
                    R.layout.person_buy_credits_gv_item, new String[]{"textItem"},
                    new int[]{R.id.person_buy_credits_item_btn});
            gridView.setAdapter(arrayAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Maps the tapped cell to an amount; for example, position 3 sets "100000",
                    // and position 7 sets "5000000".
                    switch (position) {
                        case 0:
                            rechargePoint = "10000";
                            break;
                        case 1:
                            rechargePoint = "20000";
                            break;
                        case 2:
                            rechargePoint = "50000";
                            break;
                        case 3:
                            rechargePoint = "100000";
                            break;
                        case 4:
                            rechargePoint = "500000";
                            break;
                        case 5:
                            rechargePoint = "1000000";
                            break;
                        case 6:
                            rechargePoint = "2000000";
                            break;
                        case 7:
                            rechargePoint = "5000000";
                            break;
                        // The last cell sends no order. It shows the input row and the submit
                        // button so the user can type an amount.
                        case 8:
                            rechargePoint = "";
                            show_ll.setVisibility(View.VISIBLE);
                            submit_btn.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                    // A preset amount orders at once; the typed-amount option waits for the submit
                    // button.
                    if (position != 8) {
                        SPUserRequest.getRechargeWithSuccess(rechargePoint,
                                new SPSuccessListener() {
                            @Override
                            public void onRespone(String msg, Object response) {
                                // A null response does nothing and shows no message.
                                if (response != null) {
                                    SPOrder result = (SPOrder) response;
                                    gotoPay(result);
                                    recharge_point_edit.setText("");
                                }
                                }
                        }, new SPFailuredListener() {

                        @Override
                        public void onRespone(String msg, int errorCode) {
                            SPDialogUtils.showToast(SPMobileApplication.getmContext(), msg);
                            }
                            });
                    }

            }
        });
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submit_btn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // This local shadows the rechargePoint field; the typed amount never touches the
                // field.
                String rechargePoint = recharge_point_edit.getText().toString().trim();
                Log.i(TAG, "initEvent: " + rechargePoint);
                if (SPStringUtils.isEmpty(rechargePoint)) {
                    SPDialogUtils.showToast(getApplicationContext(), getResources().getString(R.string.person_buy_credits_not_null));
                } else {
                    // Accepts whole numbers of five or more digits with no leading zero, so the
                    // minimum is 10000; "10000" passes, while "9999" and "01000" fail.
                    String regEx = "^[1-9]\\d{4,}$";
                    if (!SPMatchUtils.isMatch(regEx, rechargePoint)) {
                        SPDialogUtils.showToast(getApplicationContext(), getResources().getString(R.string.person_buy_credits_min_10000));
                        // Clearing invalid input leaves the field empty for the user to try again.
                        recharge_point_edit.setText("");
                    } else {
                        // The field is cleared as soon as the request is sent, and cleared again
                        // on success.
                        recharge_point_edit.setText("");
                        SPUserRequest.getRechargeWithSuccess(rechargePoint,
                                new SPSuccessListener() {
                            @Override
                            public void onRespone(String msg, Object response) {
                            if (response != null) {
                                SPOrder result = (SPOrder) response;
                                gotoPay(result);
                                recharge_point_edit.setText("");
                            }
                        }
                },
                        new SPFailuredListener() {

                    @Override
                    public void onRespone(String msg, int errorCode) {
                        SPDialogUtils.showToast(SPMobileApplication.getmContext(), msg);
                            }
                            });
                    }
                }

            }
        });

        }


        public void init() {
            recharge_point_edit = (EditText) findViewById(R.id.person_buy_credits_buy_point_edit);
            submit_btn = (Button) findViewById(R.id.person_buy_credits_submit_btn);
            show_ll = (LinearLayout) findViewById(R.id.person_buy_credits_ll);
            gridView = (GridView) findViewById(R.id.person_buy_credits_gv);
            // A transparent selector hides the default highlight drawn when a grid cell is
            // pressed.
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); //去除item之间黑边
            back_btn = (Button) findViewById(R.id.person_buy_credits_cate_back_btn);
            mPtrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.person_buy_credits_recharge_point_list_view_frame);
            recharge_point_listview = (ListView) findViewById(R.id.person_buy_credits_recharge_point_listv);

            // The balance is read only for a logged-in user; otherwise cMoney stays null, and
            // gotoPay passes null. Double.parseDouble throws if the balance string is null or not
            // a number.
            if (SPMobileApplication.getInstance().isLogined) {
            SPUser user = SPMobileApplication.getInstance().getLoginUser();
            cMoney = Double.parseDouble(user.getUserMoney());
        }
            mAdapter = new SPBuyCreditsListAdapter(this);
            recharge_point_listview.setAdapter(mAdapter);
            // The image view shows in place of the list whenever the adapter has no rows.
            recharge_point_listview.setEmptyView(findViewById(R.id.person_buy_credits_list_img));
            // The first page is requested here, before initData attaches the pull-to-refresh
            // handlers.
            refreshData();
        }


        public void gotoPay(SPOrder order) {
            // Status 1 leaves the user on this screen; any other status opens the payment list.
            if (Integer.valueOf(order.getPayStatus()) == 1) {
            } else {
            Intent payIntent = new Intent(this,SPPayListActivity_.class);
            // The receiving screen must read the keys "order" and "cMoney" exactly as written
            // here.
            payIntent.putExtra("order",order);
            //把余额传递过去
            payIntent.putExtra("cMoney",cMoney);
            startActivity(payIntent);
                    }
        }

}
