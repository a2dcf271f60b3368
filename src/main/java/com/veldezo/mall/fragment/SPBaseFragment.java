package com.veldezo.mall.fragment;

import android.support.v4.app.Fragment;

/**
 * Fragment 基类
 */
public class SPBaseFragment extends Fragment {
}
