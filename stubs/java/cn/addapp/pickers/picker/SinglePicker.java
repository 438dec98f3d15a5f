// Stand-in for android-pickers: a bottom dialog listing the items; "确定" reports the marked one.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.listeners.OnItemPickListener;

/**
 * Items are shown as a plain list, not a wheel: tapping an item marks it, "确定" closes the dialog
 * and reports the marked item, "取消" closes it without a report. Sizes are in dp, text sizes in sp.
 */
public class SinglePicker<T> {

    private final Activity activity;
    private final T[] items;

    private int selectedIndex;
    private int topBackgroundColor = Color.WHITE;
    private int topHeight = 40;
    private int topLineColor = Color.parseColor("#DDDDDD");
    private int topLineHeight = 1;
    private int cancelTextColor = Color.BLACK;
    private int cancelTextSize = 16;
    private int submitTextColor = Color.BLACK;
    private int submitTextSize = 16;
    private int unSelectedTextColor = Color.GRAY;
    private int selectedTextColor = Color.BLACK;
    private LineConfig lineConfig = new LineConfig();
    private int itemWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int backgroundColor = Color.WHITE;
    private OnItemPickListener<T> onItemPickListener;

    private TextView[] itemViews;

    public SinglePicker(Activity activity, T[] items) {
        this.activity = activity;
        this.items = items;
    }

    /** A plain list has no wheel to loop. */
    public void setCanLoop(boolean canLoop) {
    }

    /** A plain list has no wheel mode. */
    public void setWheelModeEnable(boolean wheelModeEnable) {
    }

    public void setTopBackgroundColor(int color) {
        topBackgroundColor = color;
    }

    public void setTopHeight(int dp) {
        topHeight = dp;
    }

    public void setTopLineColor(int color) {
        topLineColor = color;
    }

    public void setTopLineHeight(int dp) {
        topLineHeight = dp;
    }

    public void setCancelTextColor(int color) {
        cancelTextColor = color;
    }

    public void setCancelTextSize(int sp) {
        cancelTextSize = sp;
    }

    public void setSubmitTextColor(int color) {
        submitTextColor = color;
    }

    public void setSubmitTextSize(int sp) {
        submitTextSize = sp;
    }

    public void setUnSelectedTextColor(int color) {
        unSelectedTextColor = color;
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
    }

    public void setLineConfig(LineConfig config) {
        lineConfig = config;
    }

    public void setItemWidth(int dp) {
        itemWidth = dp;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        onItemPickListener = listener;
    }

    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(backgroundColor);

        LinearLayout top = new LinearLayout(activity);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setBackgroundColor(topBackgroundColor);
        TextView cancel = button("取消", cancelTextColor, cancelTextSize);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView submit = button("确定", submitTextColor, submitTextSize);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onItemPickListener != null && selectedIndex >= 0 && selectedIndex < items.length) {
                    onItemPickListener.onItemPicked(selectedIndex, items[selectedIndex]);
                }
            }
        });
        top.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        top.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1f));
        top.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(topHeight)));

        View topLine = new View(activity);
        topLine.setBackgroundColor(topLineColor);
        root.addView(topLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.max(1, dp(topLineHeight))));

        int lineColor = (lineConfig.getColor() & 0x00FFFFFF) | ((lineConfig.getAlpha() & 0xFF) << 24);
        int width = itemWidth > 0 ? dp(itemWidth) : itemWidth;
        itemViews = new TextView[items.length];
        // This stub lays out every item at once in a plain vertical layout with no scrolling
        // container. The library's wheel scrolls through the items, so a long list here can run
        // past the dialog's height.
        for (int i = 0; i < items.length; i++) {
            final int index = i;
            TextView item = new TextView(activity);
            item.setText(String.valueOf(items[i]));
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            item.setGravity(Gravity.CENTER);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = index;
                    markSelected();
                }
            });
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(width, dp(44));
            itemParams.gravity = Gravity.CENTER_HORIZONTAL;
            root.addView(item, itemParams);
            itemViews[i] = item;
            if (i < items.length - 1) {
                View line = new View(activity);
                line.setBackgroundColor(lineColor);
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(width, 1);
                lineParams.gravity = Gravity.CENTER_HORIZONTAL;
                root.addView(line, lineParams);
            }
        }
        markSelected();

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private void markSelected() {
        for (int i = 0; i < itemViews.length; i++) {
            boolean selected = i == selectedIndex;
            itemViews[i].setTextColor(selected ? selectedTextColor : unSelectedTextColor);
            itemViews[i].setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            itemViews[i].setSelected(selected);
        }
    }

    private TextView button(String text, int color, int sp) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(16), 0, dp(16), 0);
        return view;
    }

    private int dp(int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }
}
