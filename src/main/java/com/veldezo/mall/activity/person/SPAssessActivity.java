/*
 * Shows a paged screen whose ViewPager is backed by SPPersonAssessInnerTabAdapter and linked to a
 * TabPageIndicator. The screen opens on the tab index read from the launching intent's "position"
 * extra, and the back button closes it. All setup happens in onCreate, so the base-class init
 * hooks are overridden only as empty stubs.
 */
package com.veldezo.mall.activity.person;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.viewpagerindicator.TabPageIndicator;
import com.veldezo.mall.R;
import com.veldezo.mall.activity.common.SPBaseActivity;
import com.veldezo.mall.adapter.SPPersonAssessInnerTabAdapter;
import com.veldezo.mall.fragment.SPPersonAssessListFragment;

public class SPAssessActivity extends SPBaseActivity {
    /**
     * ViewPager 指示器
     */
    private TabPageIndicator mPageIndicator;
    /**
     * ViewPager
     */
    private ViewPager mViewPager;
    private FragmentPagerAdapter fragPagerAdapter;
    private Button backBtn;
    /**
     * Stays 0 when the intent has no "position" extra, so the first tab is then selected.
     */
    int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android rejects window features requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.person_assess_list);

        //接收
        if (getIntent() != null) {
            if (getIntent().hasExtra("position")) {
                position = getIntent().getIntExtra("position", 0);
                Log.i("传过来多少", "onCreate: " + position);
            }
        }
        mPageIndicator = (TabPageIndicator) findViewById(R.id.person_assess_page_indicator);
        mViewPager = (ViewPager) findViewById(R.id.person_assess_view_pager);
        backBtn = (Button) findViewById(R.id.person_assess_titlebar_cate_back_btn);
       fragPagerAdapter = new SPPersonAssessInnerTabAdapter(getSupportFragmentManager());
        SPPersonAssessListFragment spPersonAssessListFragment = new SPPersonAssessListFragment();
        // Registers a new list fragment as the primary item for the chosen position before the
        // adapter is attached to the pager.
        fragPagerAdapter.setPrimaryItem(mViewPager,position,spPersonAssessListFragment);
        mViewPager.setAdapter(fragPagerAdapter);
        // Binds the indicator to the pager and selects the tab at position; for example, 2 opens
        // the third tab.
        mPageIndicator.setViewPager(mViewPager,position);
        mPageIndicator.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void init() {
        super.init();
    }

    /**
     * Left empty because onCreate already builds and wires the whole screen.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initSubViews() {

    }

    @Override
    public void initEvent() {

    }
}
