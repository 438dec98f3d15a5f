package com.bravirel.doloqo.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.gyf.barlibrary.ImmersionBar;

/**
 * Gives every screen an ImmersionBar set up in onCreate, before the subclass lays out its title
 * bar, and released in onDestroy. A Java class, so subclasses can use both mImmersionBar and
 * getMImmersionBar().
 */
public class BaseActivity extends AppCompatActivity {

    protected ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    public ImmersionBar getMImmersionBar() {
        return mImmersionBar;
    }
}
