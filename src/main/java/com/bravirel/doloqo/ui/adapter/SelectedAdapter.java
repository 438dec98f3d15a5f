/*
 * BaseQuickAdapter over TestBean rows that lets the user toggle a selection icon on each row while
 * select mode is on. Each bean carries its own selected flag, and selectedBeans holds the beans
 * currently selected. dispatchSelected keeps the two in step and notifies the optional listener.
 * When currentMode is 1, selecting one row deselects the row at prePos. Changing select mode
 * clears every selection.
 */
package com.bravirel.doloqo.ui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravirel.doloqo.R;
import com.bravirel.doloqo.utils.SLogger;

import java.util.HashSet;
import java.util.List;

public class SelectedAdapter extends BaseQuickAdapter<TestBean, SelectedAdapter.CouponVH> {

    private LayoutInflater mInflater;
    private Context mContext;

    interface OnItemSelectedListener {

        void onItemSelected(View view, int position, boolean isSelected);

        void onNothingSelected();
    }
    private OnItemSelectedListener selectedListener;

    private int currentMode = 1;
    private int prePos = 0;
    private int defaultPos = -1;
    private int currentPos = -1;

    private boolean longTouchEnable = false;
    public boolean isSelectMode = true;

    /**
     * Holds the beans whose selected flag is true; only dispatchSelected and resetAll change it.
     */
    private final HashSet<TestBean> selectedBeans = new HashSet();

    public class CouponVH extends BaseViewHolder {
        private ImageView ivSelect;
        private TextView tvCoupon;

        public CouponVH(View itemView) {
            super(itemView);
            ivSelect = itemView.findViewById(R.id.ivSelect);
            tvCoupon = itemView.findViewById(R.id.tvCoupon);
        }
    }


    public SelectedAdapter(int layoutResId, @Nullable List<TestBean> data) {
        super(layoutResId, data);
    }

    public HashSet<TestBean> getSelectedBeans() {
        return selectedBeans;
    }


    /**
     * Does nothing when the mode is unchanged; a real change clears all selections before
     * rebinding.
     */
    public void updateSelectMode(boolean isSelect) {
        if (isSelectMode != isSelect) {
            isSelectMode = isSelect;
            resetAll();
            notifyDataSetChanged();
        }
    }

    /**
     * Only beans that are currently selected are touched, so afterwards no bean in mData remains
     * in selectedBeans.
     */
    public void resetAll() {
        for (TestBean bean : mData) {
            if (bean.isSelected()) {
                bean.setSelected(false);
                selectedBeans.remove(bean);
            }
        }
        notifyDataSetChanged();
    }

    public boolean isSelectMode() {
        return isSelectMode;
    }

    /**
     * onNothingSelected fires only when a deselection empties the set, and it fires before
     * onItemSelected for that same deselection.
     */
    private void dispatchSelected(View itemView, int position, TestBean testBean, boolean isSelected) {
        if (isSelected) {
            selectedBeans.add(testBean);
        } else {
            selectedBeans.remove(testBean);
            if (selectedListener != null) {
                if (selectedBeans.isEmpty()) {
                    selectedListener.onNothingSelected();
                }
            }
        }
        if (selectedListener != null) {

            selectedListener.onItemSelected(itemView, position, isSelected);
        }
    }

    private int mSelectedPos = RecyclerView.NO_POSITION;
    private int pos = -1;

    @Override
    public void onBindViewHolder(CouponVH holder, int position) {
        // Records the position being bound so convert can log it; the click handler reads its own
        // position instead.
        pos = position;
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void convert(CouponVH helper, TestBean testBean) {

        SLogger.e("isSelectMode+" + pos);
        helper.ivSelect.setSelected(testBean.isSelected());
        helper.getView(R.id.ivSelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSelectMode) {
                    // the row's own position now: pos holds whichever row was bound last
                    int pos = helper.getLayoutPosition() - getHeaderLayoutCount();
                    SLogger.e("isSelectMode");
                    // When currentMode is 1, tapping an already selected row is ignored only while
                    // defaultPos differs from NO_POSITION. defaultPos starts at -1, which equals
                    // NO_POSITION, so with the fields as set a second tap deselects the row.
                    if (currentMode == 1 && testBean.isSelected()
                            && defaultPos != RecyclerView.NO_POSITION) {
                        return;
                    }

                    boolean isSelected = !testBean.isSelected();
                    testBean.setSelected(isSelected);
                    dispatchSelected(helper.itemView, pos, testBean, isSelected);

                    // single mode: deselect the previously selected item
                    if (currentMode == 1 && pos != prePos && testBean.isSelected()
                            && mData.get(prePos).isSelected()) {
                        // Example: with row 2 selected and prePos 2, tapping row 5 selects it,
                        // then row 2 is cleared and reported as deselected through the same
                        // dispatch path.
                        mData.get(prePos).setSelected(false);
                        dispatchSelected(helper.itemView, prePos, mData.get(prePos), false);
                        notifyItemChanged(prePos);
                    }

                    // A full refresh follows the targeted notifyItemChanged. prePos is then
                    // updated even on a deselection, so the next single-mode tap compares against
                    // the last tapped row.
                    notifyDataSetChanged();
                    prePos = pos;

                }
            }
        });
    }


}
