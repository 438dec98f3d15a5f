// Stand-in for MultipleStatusView (com.classic.common): a FrameLayout that switches between its XML content, a loading view and an empty view.
package com.classic.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MultipleStatusView extends FrameLayout {

    private View mLoadingView;
    private View mEmptyView;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        // This stub reads no XML attributes. The library takes custom loading, empty, error and
        // no-network layouts from them, so the defaults here are always used.
        super(context, attrs, defStyleAttr);
    }

    public void showLoading() {
        if (mLoadingView == null) {
            FrameLayout box = new FrameLayout(getContext());
            ProgressBar bar = new ProgressBar(getContext());
            box.addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            mLoadingView = box;
            addView(mLoadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        show(mLoadingView);
    }

    public void showEmpty() {
        if (mEmptyView == null) {
            TextView text = new TextView(getContext());
            text.setText("暂无数据");
            text.setGravity(Gravity.CENTER);
            mEmptyView = text;
            addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        show(mEmptyView);
    }

    public void showContent() {
        show(null);
    }

    /** Shows only the given status view, or every content child when it is null. */
    private void show(View statusView) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isStatusView = child == mLoadingView || child == mEmptyView;
            boolean visible = statusView == null ? !isStatusView : child == statusView;
            child.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
