/*
 * Dialog that shows a spinner beside one line of message, built in code rather than from a layout
 * resource.
 */
package com.veldezo.mall.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载框：转圈和一行文字，在代码里建立。
 */
public class SPLoadingDialog extends Dialog {

    public SPLoadingDialog(Context context, String msg) {
        super(context);
        // requestWindowFeature must run before setContentView, which this constructor calls last;
        // the platform throws if the order is reversed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 16dp to pixels: at density 2.0 the padding is 32 px. The message gets that gap
        // on its left side only.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView msgTxtv = new TextView(context);
        msgTxtv.setPadding(pad, 0, 0, 0);
        msgTxtv.setText(msg);
        layout.addView(msgTxtv);
        setContentView(layout);
    }
}
