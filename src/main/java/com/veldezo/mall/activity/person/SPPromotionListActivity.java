/*
 * Lists the current user's lower-level members in a pull-to-refresh list that loads more pages.
 * onCreate binds the views, initData builds the adapter and loads page 1, initSubViews ties the
 * pull and load-more gestures to refreshData and loadMoreData, and initEvent wires the back
 * button. refreshData and loadMoreData share userList, pageIndex and maxIndex: a refresh replaces
 * the rows, load-more appends a page, and a null response ends paging. The loading indicator here
 * is the page's own SPLoadingDialog, kept in mLoadingDialog.
 */
package com.veldezo.mall.activity.person;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.veldezo.mall.R;
import com.veldezo.mall.adapter.SPPromotionListAdapter;
import com.veldezo.mall.global.SPMobileApplication;
import com.veldezo.mall.http.base.SPFailuredListener;
import com.veldezo.mall.http.base.SPSuccessListener;
import com.veldezo.mall.http.person.SPUserRequest;
import com.veldezo.mall.model.person.SPUser;
import com.veldezo.mall.utils.SPDialogUtils;
import com.veldezo.mall.utils.SPLoadingDialog;

import java.util.List;

public class SPPromotionListActivity extends Activity{
    PtrClassicFrameLayout mPtrClassicFrameLayout;
    /**
     * Null until the first refresh returns data; load-more appends into the same list that the
     * adapter was given.
     */
    List<SPUser> userList;
    ListView promotionListv;
    SPPromotionListAdapter promotionListAdapter;
    Button btn_title;
    /**
     * Holds the most recently shown loading dialog; hideLoadingToast dismisses only this one.
     */
    SPLoadingDialog mLoadingDialog;
    int pageIndex;
    /**
     * True once a page comes back empty; loadMoreData is skipped until refreshData clears it.
     */
    boolean maxIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);//将标题栏去掉
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_promotion_main_view);

        init();
        initData();
        initSubViews();
        initEvent();
    }

    /**
     * 初始化
     */
    public void init() {
        promotionListv = (ListView) findViewById(R.id.person_promotion_listv);
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.person_promotion_list_view_frame);
        btn_title = (Button) findViewById(R.id.person_promotion_titlebar_cate_back_btn);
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
     *  获取数据-刷新
     *
     */
    public void refreshData() {
        // Starts again from page 1 and re-enables paging; the response replaces the whole list.
        pageIndex = 1;
        maxIndex = false;
        showLoadingToast("");
        SPUserRequest.getLowerListWithSuccess(pageIndex, new SPSuccessListener() {
            @Override
            public void onRespone(String msg, Object response) {
                if (response != null) {
                    userList = (List<SPUser>) response;
                    promotionListAdapter.setData(userList);
                    mPtrClassicFrameLayout.setLoadMoreEnable(true);
                } else {
                    maxIndex = true;
                    mPtrClassicFrameLayout.setLoadMoreEnable(false);
                }
                mPtrClassicFrameLayout.refreshComplete();
                hideLoadingToast();
            }
        }, new SPFailuredListener() {
            @Override
            public void onRespone(String msg, int errorCode) {
                SPDialogUtils.showToast(SPMobileApplication.getmContext(), msg);
                mPtrClassicFrameLayout.refreshComplete();
                hideLoadingToast();
            }
        });
    }

    /**
     *  获取数据-加载
     *
     */
    public void loadMoreData() {
        if (!maxIndex) {
            // Raised before the request and lowered again on a null response or failure, so a
            // retry asks for the same page; for example, a failed page 2 leaves pageIndex at 1.
            pageIndex += 1;
            // Unlike refreshData, which passes an empty message, load-more shows the loading_more
            // text in the dialog.
            showLoadingToast(getString(R.string.loading_more));
            /** 下级会员列表 */
            SPUserRequest.getLowerListWithSuccess(pageIndex, new SPSuccessListener() {
                @Override
                public void onRespone(String msg, Object response) {
                    if (response != null) {
                        List<SPUser> tempPromotion = (List<SPUser>) response;
                        userList.addAll(tempPromotion);
                        promotionListAdapter.setData(userList);
                        mPtrClassicFrameLayout.setLoadMoreEnable(true);
                    } else {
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
                    pageIndex--;
                }
            });
        }
    }

    /**
     * 等待数据的时候显示
     *
     * @param msg
     */
    public void showLoadingToast(String msg) {
        // Each call builds a new dialog and overwrites the reference, so a dialog shown earlier
        // and still open can no longer be dismissed through this field.
        mLoadingDialog = new SPLoadingDialog(this, msg);
        // Touching outside the dialog does not close it, so it stays until hideLoadingToast runs.
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
    } /** * 等待数据的时候隐藏 */
    public void hideLoadingToast() {
        // The check avoids a crash if hiding is called before any dialog has been created.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 数据
     */
    public void initData() {
        promotionListAdapter = new SPPromotionListAdapter(this);
        promotionListv.setAdapter(promotionListAdapter);
        // This image is shown whenever the adapter has no members to list.
        promotionListv.setEmptyView(findViewById(R.id.person_promotion_list_img));//设置没有数据的图片
        refreshData();
    }

    /**
     * 添加事件
     */
    public void initEvent() {
        //返回
        btn_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
