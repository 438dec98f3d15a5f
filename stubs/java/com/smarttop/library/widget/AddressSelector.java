// Stand-in for the smartTop address selector: the province > city > county picking view shown by BottomDialog.
package com.smarttop.library.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;

/**
 * A row of level tabs (the chosen names, then "请选择") over the list of the current level.
 * Tapping a row chooses it and moves one level down; choosing a county ends the selection.
 * Tapping a tab goes back to that level.
 */
public class AddressSelector {

    public interface OnDialogCloseListener {
        void dialogclose();
    }

    public interface onSelectorAreaPositionListener {
        void selectorAreaPosition(int provincePosition, int cityPosition, int countyPosition, int streetPosition);
    }

    private static final int LEVELS = 3;

    private final Context context;
    private final LinearLayout root;
    private final TextView[] tabs = new TextView[LEVELS];
    private final View[] indicators = new View[LEVELS];
    private final LinearLayout list;

    /** Chosen row per level, -1 when none. */
    private final int[] chosen = {-1, -1, -1};
    private int level;

    private float textSize = 14f;
    private int selectedColor = Color.parseColor("#FF6A00");
    private int unselectedColor = Color.parseColor("#333333");
    private int indicatorColor = Color.parseColor("#FF6A00");

    private OnAddressSelectedListener addressListener;
    private OnDialogCloseListener closeListener;
    private onSelectorAreaPositionListener positionListener;

    AddressSelector(Context context) {
        this.context = context;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < LEVELS; i++) {
            final int tabLevel = i;
            LinearLayout tabBox = new LinearLayout(context);
            tabBox.setOrientation(LinearLayout.VERTICAL);
            TextView tab = new TextView(context);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(dp(12), 0, dp(12), 0);
            tab.setSingleLine(true);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLevel(tabLevel);
                }
            });
            tabBox.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44)));
            View indicator = new View(context);
            tabBox.addView(indicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(2)));
            header.addView(tabBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            tabs[i] = tab;
            indicators[i] = indicator;
        }
        View spacer = new View(context);
        header.addView(spacer, new LinearLayout.LayoutParams(0, 1, 1f));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        close.setTextColor(Color.GRAY);
        close.setGravity(Gravity.CENTER);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.dialogclose();
                }
            }
        });
        header.addView(close, new LinearLayout.LayoutParams(dp(44), dp(44)));
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        showLevel(0);
    }

    View getView() {
        return root;
    }

    void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        addressListener = listener;
    }

    void setOnDialogCloseListener(OnDialogCloseListener listener) {
        closeListener = listener;
    }

    void setSelectorAreaPositionListener(onSelectorAreaPositionListener listener) {
        positionListener = listener;
    }

    void setTextSize(float sp) {
        textSize = sp;
        refresh();
    }

    void setIndicatorBackgroundColor(int colorRes) {
        indicatorColor = resolveColor(colorRes);
        refresh();
    }

    void setTextSelectedColor(int colorRes) {
        selectedColor = resolveColor(colorRes);
        refresh();
    }

    void setTextUnSelectedColor(int colorRes) {
        unselectedColor = resolveColor(colorRes);
        refresh();
    }

    private void showLevel(int newLevel) {
        // A level can only be opened once every level above it has a choice.
        for (int i = 0; i < newLevel; i++) {
            if (chosen[i] < 0) {
                return;
            }
        }
        level = newLevel;
        refresh();
    }

    private void choose(int row) {
        if (chosen[level] != row) {
            chosen[level] = row;
            for (int i = level + 1; i < LEVELS; i++) {
                chosen[i] = -1;
            }
        }
        if (level < LEVELS - 1) {
            level++;
            refresh();
            return;
        }
        refresh();
        int p = chosen[0];
        int c = chosen[1];
        int k = chosen[2];
        if (addressListener != null) {
            // The selection ends at the county level, so the street is always null and the street
            // position is always -1. This stub has three levels and a fixed list of regions. The
            // library it imitates goes on to a street level (note the Street bean and the
            // streetPosition argument).
            addressListener.onAddressSelected(province(p), city(p, c), county(p, c, k), null);
        }
        if (positionListener != null) {
            positionListener.selectorAreaPosition(p, c, k, -1);
        }
    }

    private String[][] rowsOf(int forLevel) {
        switch (forLevel) {
            case 0:
                return Regions.PROVINCES;
            case 1:
                return Regions.CITIES[chosen[0]];
            default:
                return Regions.COUNTIES[chosen[0]][chosen[1]];
        }
    }

    private void refresh() {
        for (int i = 0; i < LEVELS; i++) {
            TextView tab = tabs[i];
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            boolean reachable = i == 0 || chosen[i - 1] >= 0;
            tab.setVisibility(reachable ? View.VISIBLE : View.GONE);
            indicators[i].setVisibility(reachable ? View.VISIBLE : View.GONE);
            if (reachable) {
                tab.setText(chosen[i] >= 0 ? rowsOf(i)[chosen[i]][1] : "请选择");
                tab.setTextColor(i == level ? selectedColor : unselectedColor);
                indicators[i].setBackgroundColor(i == level ? indicatorColor : Color.TRANSPARENT);
            }
        }

        list.removeAllViews();
        String[][] rows = rowsOf(level);
        for (int i = 0; i < rows.length; i++) {
            final int row = i;
            TextView item = new TextView(context);
            item.setText(rows[i][1]);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            boolean isChosen = chosen[level] == i;
            item.setTextColor(isChosen ? selectedColor : unselectedColor);
            item.setTypeface(null, isChosen ? Typeface.BOLD : Typeface.NORMAL);
            item.setSelected(isChosen);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(dp(16), 0, dp(16), 0);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(row);
                }
            });
            list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        }
    }

    private static Province province(int p) {
        Province province = new Province();
        province.code = Regions.PROVINCES[p][0];
        province.name = Regions.PROVINCES[p][1];
        return province;
    }

    private static City city(int p, int c) {
        City city = new City();
        city.code = Regions.CITIES[p][c][0];
        city.name = Regions.CITIES[p][c][1];
        return city;
    }

    private static County county(int p, int c, int k) {
        County county = new County();
        county.code = Regions.COUNTIES[p][c][k][0];
        county.name = Regions.COUNTIES[p][c][k][1];
        return county;
    }

    /** The setters take colour resource ids; a value that is no resource is used as a colour. */
    private int resolveColor(int colorRes) {
        try {
            return ContextCompat.getColor(context, colorRes);
        } catch (Resources.NotFoundException e) {
            return colorRes;
        }
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
