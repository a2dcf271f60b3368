package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

/**
 * Stands in for the pull-to-refresh library com.chanven.lib.cptr (no registry serves it).
 * Adds load-more: while enabled, the list's last row coming into view (by scrolling or by a new
 * layout) calls loadMore once; again only after the row count changed or the last row left view.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mLoadMoreEnable = true;
    /** loadMore 已为这个行数调用过（-1：最后一行不可见） */
    private int mLoadedCount = -1;

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (mList == null) {
            return;
        }
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount == 0 || firstVisibleItem + visibleItemCount < totalItemCount) {
                    mLoadedCount = -1;
                } else if (mLoadMoreEnable && mOnLoadMoreListener != null && mLoadedCount != totalItemCount) {
                    mLoadedCount = totalItemCount;
                    mOnLoadMoreListener.loadMore();
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
    }
}
