/*
 * Helpers for short toasts and for one loading dialog, which is kept in a static field so any
 * caller can hide it later.
 */
package com.veldezo.mall.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示与加载框
 */
public class SPDialogUtils {
    private static SPLoadingDialog loadingDialog;

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** context 须为 Activity；先关掉仍在显示的加载框 */
    public static void showLoadingToast(Context context, String msg) {
        // Hiding first keeps at most one dialog tracked; otherwise the old one would lose its only
        // reference and could never be dismissed.
        hideLoadingToast();
        loadingDialog = new SPLoadingDialog(context, msg);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    public static void hideLoadingToast() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field makes repeated hide calls harmless.
            loadingDialog = null;
        }
    }
}
