/*
 * Launch screen whose whole content area holds one SPPersonFragment, added in code without a
 * layout resource.
 */
package com.veldezo.mall.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.veldezo.mall.fragment.SPPersonFragment;

/**
 * 启动页：显示"我的"页面
 */
public class SPMainActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds only on first creation; after recreation the fragment manager restores the old
        // fragment, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new SPPersonFragment()).commit();
        }
    }
}
