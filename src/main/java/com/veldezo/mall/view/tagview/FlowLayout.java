/*
 * Abstract ViewGroup base whose only concrete part is a margin-aware LayoutParams; subclasses
 * still have to supply onLayout.
 */
package com.veldezo.mall.view.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * 流式布局。这里只用到它的 LayoutParams（带 margin），布局本身没有实现。
 */
public abstract class FlowLayout extends ViewGroup {

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Extends MarginLayoutParams so children can carry margins; only the width-and-height
     * constructor exists.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
