/*
 * Shows one status of the assessment list. The owner calls setStatus and then loadData, which asks
 * SPPersonRequest for that status. The result reaches the adapter by one of two paths: in the
 * callback when the view already exists, or in onCreateView otherwise. assessList and mAdapter are
 * the state the two paths share.
 */
package com.veldezo.mall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.veldezo.mall.R;
import com.veldezo.mall.adapter.SPPersonAssessCommentAdapter;
import com.veldezo.mall.global.SPMobileApplication;
import com.veldezo.mall.http.base.SPFailuredListener;
import com.veldezo.mall.http.base.SPSuccessListener;
import com.veldezo.mall.http.person.SPPersonRequest;
import com.veldezo.mall.model.person.SPAssess;
import com.veldezo.mall.utils.SPDialogUtils;

import java.util.List;

/**
 * 评价列表（status -1 全部，0 待评价，1 已评价）。loadData 可能在界面创建之前调用，
 * 所以结果先保存，界面创建时再交给 adapter。
 */
public class SPPersonAssessListFragment extends SPBaseFragment {
    /**
     * Defaults to 0 if setStatus is never called; it is read when loadData sends the request and
     * again when the data is handed to the adapter.
     */
    int status;
    List<SPAssess> assessList;
    SPPersonAssessCommentAdapter mAdapter;

    public void setStatus(int status) {
        this.status = status;
    }

    public void loadData() {
        SPPersonRequest.getOrderCommentWithStatus(status, new SPSuccessListener() {
            @Override
            public void onRespone(String msg, Object response) {
                // A page with no data arrives as null and is stored as null.
                assessList = (List<SPAssess>) response;
                // mAdapter stays null until onCreateView runs; until then the data waits in
                // assessList.
                if (mAdapter != null) {
                    mAdapter.setData(assessList, status);
                }
            }
        }, new SPFailuredListener() {
            @Override
            public void onRespone(String msg, int errorCode) {
                // Uses the application context, so the toast does not need this fragment to be
                // attached.
                SPDialogUtils.showToast(SPMobileApplication.getmContext(), msg);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.person_assess_list_fragment, container, false);
        ListView listView = (ListView) view.findViewById(R.id.person_assess_fragment_listv);
        mAdapter = new SPPersonAssessCommentAdapter(getActivity());
        listView.setAdapter(mAdapter);
        // The empty image shows whenever the adapter has no items.
        listView.setEmptyView(view.findViewById(R.id.person_assess_fragment_empty_img));
        mAdapter.setData(assessList, status);
        return view;
    }
}
