// Stand-in for BaseRecyclerViewAdapterHelper 2.x: RecyclerView touch listener that reports a long press on an adapter item.
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemLongClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector mGestureDetector;
    private RecyclerView mRecyclerView;

    public abstract void onSimpleItemLongClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (mGestureDetector == null || mRecyclerView != rv) {
            mRecyclerView = rv;
            mGestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent event) {
                    dispatchLongPress(event);
                }
            });
        }
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void dispatchLongPress(MotionEvent e) {
        RecyclerView rv = mRecyclerView;
        if (rv == null || !(rv.getAdapter() instanceof BaseQuickAdapter)) {
            return;
        }
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (child == null) {
            return;
        }
        RecyclerView.ViewHolder holder = rv.getChildViewHolder(child);
        int position = holder.getLayoutPosition();
        // This stub skips only the header block. The library's listener also skips footer,
        // empty-view and load-more rows.
        if (position == RecyclerView.NO_POSITION || holder.getItemViewType() == BaseQuickAdapter.HEADER_VIEW) {
            return;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
        onSimpleItemLongClick(adapter, child, position - adapter.getHeaderLayoutCount());
    }
}
