/*
 * Builds one title per tab from createTabs, each an equal share of the bar, and shows the chosen
 * tab's fragment in the content area as a child fragment. Selecting the current tab again does
 * nothing; another tab replaces the shown fragment with a new instance built from its class and
 * args.
 */
package com.ralrarix.assistant.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrarix.assistant.R;

import java.util.List;

/**
 * A row of tab titles over one content area; a tap on a title shows that tab's fragment.
 */
public abstract class BaseTabFragment extends Fragment {

    private List<TabSpec> tabs;
    private LinearLayout tabBar;
    /**
     * -1 means no tab is shown yet, so the first selectTab never matches it.
     */
    private int currentIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        tabBar = (LinearLayout) view.findViewById(R.id.tabs);
        tabs = createTabs();
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            TextView title = new TextView(getContext());
            title.setText(tabs.get(i).info.title);
            title.setGravity(Gravity.CENTER);
            title.setTextColor(getResources().getColorStateList(R.color.tab_text));
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            tabBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read here, after subclasses' onCreateView, so they may set their default there.
        currentIndex = -1;
        selectTab(getDefaultIndex());
    }

    /**
     * Shows the tab at index (out of range picks the first) and marks its title selected.
     */
    void selectTab(int index) {
        // With three tabs, an index of 3 or -1 shows tab 0.
        if (index < 0 || index >= tabs.size()) {
            index = 0;
        }
        if (index == currentIndex) {
            return;
        }
        currentIndex = index;
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setSelected(i == index);
        }
        TabSpec tab = tabs.get(index);
        // A new instance each time, so a tab that is left and come back to starts fresh.
        Fragment fragment = Fragment.instantiate(getContext(), tab.fragmentClass.getName(), tab.args);
        getChildFragmentManager().beginTransaction().replace(R.id.tab_content, fragment).commit();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    protected int getLayoutId() {
        return R.layout.common_tablayout;
    }

    public abstract List<TabSpec> createTabs();

    /**
     * Subclasses override this to open on another tab.
     */
    protected int getDefaultIndex() {
        return 0;
    }
}
