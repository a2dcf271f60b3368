package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * Stands in for the pull-to-refresh library com.chanven.lib.cptr (no registry serves it).
 * A FrameLayout around a list: a touch drag that starts with the list at its top and is released
 * more than 60dp further down calls the handler's onRefreshBegin, once until refreshComplete.
 */
public class PtrFrameLayout extends FrameLayout {
    private static final int REFRESH_DISTANCE_DP = 60;
    /** 第一个列表子控件 */
    protected AbsListView mList;
    private PtrDefaultHandler mPtrHandler;
    private boolean mRefreshing;
    private boolean mPulling;
    private float mDownY;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount() && mList == null; i++) {
            if (getChildAt(i) instanceof AbsListView) {
                mList = (AbsListView) getChildAt(i);
            }
        }
    }

    public void setPtrHandler(PtrDefaultHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    public void refreshComplete() {
        mRefreshing = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = isListAtTop();
                // 列表为空（隐藏）时也要收到后续事件
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPulling && mList != null) {
                    mList.setTranslationY(Math.max(0, dy) / 2);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mPulling && !mRefreshing && mPtrHandler != null
                        && dy > REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density) {
                    mRefreshing = true;
                    mPtrHandler.onRefreshBegin(this);
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                if (mList != null) {
                    mList.setTranslationY(0);
                }
                break;
            default:
                break;
        }
        return handled;
    }

    private boolean isListAtTop() {
        return mList == null || mList.getChildCount() == 0 || mList.getFirstVisiblePosition() == 0
                && mList.getChildAt(0).getTop() >= mList.getPaddingTop();
    }
}
