package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

/**
 * Stands in for the pull-to-refresh library com.chanven.lib.cptr (no registry serves it).
 * Adds load-more: while enabled, a scroll of the list that comes to rest (finger lifted, fling
 * stopped) with the last row in view calls loadMore.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mLoadMoreEnable = true;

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
                if (scrollState == SCROLL_STATE_IDLE && mLoadMoreEnable && mOnLoadMoreListener != null
                        && view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
                    mOnLoadMoreListener.loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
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
