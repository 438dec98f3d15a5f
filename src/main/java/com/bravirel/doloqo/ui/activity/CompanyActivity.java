/*
 * Screen that only inflates the activity_company layout when created, with no further setup or
 * event handling.
 */
package com.bravirel.doloqo.ui.activity;

import android.os.Bundle;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.bravirel.doloqo.R;
import com.bravirel.doloqo.base.BaseActivity;

public class CompanyActivity extends BaseActivity {
    SmartRefreshLayout smartRefreshLayout;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_company );
    }
}
