/*
 * ImageView subclass that adds no behaviour; only the XML-inflation constructor exists, so it
 * cannot be built in code from a Context alone.
 */
package com.veldezo.mall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 头像等图片控件（一个普通 ImageView）
 */
public class SPMoreImageView extends ImageView {

    public SPMoreImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
