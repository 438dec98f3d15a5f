// Stand-in for the WeBank face SDK's page base class: a title bar over a content layout chosen by the page.
package com.webank.facenum.ui.upload;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.webank.facenum.ui.component.TitleBar;

public class BaseFaceFragment extends Fragment implements View.OnClickListener {
    private LayoutInflater inflater;
    private View rootView;
    private TitleBar titleBar;
    private FrameLayout contentFrame;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setClickable(true);
        titleBar = new TitleBar(getActivity());
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentFrame = new FrameLayout(getActivity());
        root.addView(contentFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        rootView = root;
        setFragmentView();
        initContent();
        return root;
    }

    /** Pages build their views in one of these two. */
    public void setFragmentView() {
    }

    public void initContent() {
    }

    /** Inflates the page's layout below the title bar. */
    public void setContentLayout(int layoutId) {
        contentFrame.removeAllViews();
        inflater.inflate(layoutId, contentFrame, true);
    }

    public void setTitle(String title) {
        titleBar.setTitle(title);
    }

    public void setTitleBarListener(TitleBar.TitleBarListener listener) {
        titleBar.setListener(listener);
    }

    public View findView(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    public View findViewById(int id) {
        return findView(id);
    }

    @Override
    public void onClick(View v) {
    }
}
