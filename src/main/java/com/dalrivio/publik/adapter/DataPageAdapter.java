/*
 * Builds one DataSelectionFragment per ISortApi entry up front and serves them to a view pager.
 * Check, scroll, lookup and download calls are then routed to the fragment at a given page index.
 * Page-indexed calls are ignored, or return null or -1, when the index is out of range.
 */
package com.dalrivio.publik.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalrivio.publik.fragment.DataSelectionFragment;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.StyleInfo;

import java.util.ArrayList;

public class DataPageAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments = new ArrayList<>();

    public DataPageAdapter(FragmentManager fm, ArrayList<ISortApi> list, String apiKey, String localBase, DataSelectionFragment.OnSelectionListener listener) {
        super(fm);

        for (int i = 0; i < list.size(); i++) {
            DataSelectionFragment fragment = DataSelectionFragment.newInstance();
            // Each fragment receives the shared local base, the API key, its own sort entry and
            // its page index.
            fragment.setInit(localBase, apiKey, list.get(i), i);
            fragment.setListener(listener);
            fragments.add(fragment);
        }
    }

    /**
     * Both indices must be below the page count, because fragments.get throws otherwise, and a
     * negative index skips everything. The old page is paused and the new one resumed directly.
     * Then the page before is scrolled to its end and the page after to its start. Example: with
     * currentTab 0, page lastIndex is paused, page 0 resumed, page -1 ignored and page 1 scrolled
     * to position 0.
     */
    public void setChecked(int lastIndex, int currentTab) {
        if (lastIndex >= 0 && currentTab >= 0) {
            Fragment oldFragment = fragments.get(lastIndex);
            if (null != oldFragment) {
                oldFragment.onPause();
            }
            Fragment fragment = fragments.get(currentTab);
            if (null != fragment) {
                fragment.onResume();
            }
            scrollToPositionLast(currentTab - 1);
            scrollToPositionBegin(currentTab + 1);
        }
    }

    /**
     * Sends the name and id to every page, not only the current one.
     */
    public void setPosition(String name, int id) {
        for (Fragment fragment : fragments) {
            ((DataSelectionFragment) fragment).setCheckItem(name, id);
        }
    }

    public void setPosition(int pager, int id) {
        if (pager >= 0 && pager < fragments.size()) {
            ((DataSelectionFragment) fragments.get(pager)).setCheckItem(id);
        }
    }

    public StyleInfo getObject(int fragment, int id) {
        if (fragment >= 0 && fragment < fragments.size()) {
            return ((DataSelectionFragment) fragments.get(fragment)).getCurrent(id);
        }
        return null;
    }

    public int getPosition(int fragment, int id) {
        if (fragment >= 0 && fragment < fragments.size()) {
            return ((DataSelectionFragment) fragments.get(fragment)).getPosition(id);
        }
        return -1;
    }


    public void scrollToPositionLast(int pager) {
        if (pager >= 0 && pager < fragments.size()) {
            ((DataSelectionFragment) fragments.get(pager)).scrollToPositionLast();
        }
    }

    public void scrollToPositionBegin(int pager) {
        scrollToPosition(pager, 0);
    }

    public void scrollToPosition(int pager, int id) {
        if (pager >= 0 && pager < fragments.size()) {
            ((DataSelectionFragment) fragments.get(pager)).scrollToPosition(id);
        }
    }

    public void onDown(int pager, int id) {
        if (pager >= 0 && pager < fragments.size()) {
            ((DataSelectionFragment) fragments.get(pager)).onDown(id);
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
