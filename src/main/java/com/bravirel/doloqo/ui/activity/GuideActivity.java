/*
 * Full-screen onboarding screen that pages through four guide fragments in a ViewPager and keeps a
 * circle indicator in step with the current page. onCreate builds the fragment list and hands it
 * to GuideFragmentPagerAdapter. It then sizes the indicator from the list length. The activity
 * registers itself as the page listener, and only onPageSelected does work: it moves the
 * indicator, while scroll callbacks are left empty.
 */
package com.bravirel.doloqo.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.bravirel.doloqo.R;
import com.bravirel.doloqo.ui.adapter.GuideFragmentPagerAdapter;
import com.bravirel.doloqo.ui.fragment.GuideFourFragment;
import com.bravirel.doloqo.ui.fragment.GuideOneFragment;
import com.bravirel.doloqo.ui.fragment.GuideThreeFragment;
import com.bravirel.doloqo.ui.fragment.GuideTwoFragment;
import com.bravirel.doloqo.widget.CircleIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    private ViewPager vpOnboarderPager;
    private CircleIndicatorView circleIndicatorView;
    private List<Fragment> fragmentList;
    private GuideFragmentPagerAdapter mAdapter;
    GuideOneFragment guideOneFragment;
    GuideTwoFragment guidetwoFragment;
    GuideThreeFragment guidethreeFragment;
    GuideFourFragment guideFourFragment;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Hides the status bar for the whole guide by setting the full-screen window flag.
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN );
        setContentView( R.layout.activity_guide );
        circleIndicatorView = findViewById( R.id.circle_indicator_view );
        vpOnboarderPager = findViewById( R.id.vp_onboarder_pager );
        // The indicator follows selection changes only, so it jumps once per page rather than
        // tracking a drag.
        vpOnboarderPager.addOnPageChangeListener( this );
        fragmentList = new ArrayList<>();
        guideOneFragment = new GuideOneFragment();
        guidetwoFragment = new GuideTwoFragment();
        guidethreeFragment = new GuideThreeFragment();
        guideFourFragment = new GuideFourFragment();
        fragmentList.add( guideOneFragment );
        fragmentList.add( guidetwoFragment );
        fragmentList.add( guidethreeFragment );
        fragmentList.add( guideFourFragment );
        mAdapter = new GuideFragmentPagerAdapter( getSupportFragmentManager(), fragmentList );
        vpOnboarderPager.setAdapter( mAdapter );
        // The dot count comes from the list size, so a fragment added to the list gets its own dot
        // without other changes.
        circleIndicatorView.setPageIndicators( fragmentList.size() );


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {

    }

    @Override
    public void onPageSelected( int position ) {
        // position is zero-based and matches the index in fragmentList, e.g. swiping to the fourth
        // guide passes 3.
        circleIndicatorView.setCurrentPage( position );


    }

    @Override
    public void onPageScrollStateChanged( int state ) {

    }
}
