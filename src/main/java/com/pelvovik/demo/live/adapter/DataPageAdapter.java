/*
 * Builds one MediaItemFragment per ISortApi entry up front, each given the same from_id and
 * selection listener, and gives ViewPager2 those prebuilt instances by index. setChecked pauses
 * the page being left and resumes the page being shown. The scroll methods forward to the fragment
 * at a page index and ignore indexes outside the list.
 */
package com.pelvovik.demo.live.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.pelvovik.demo.live.fragment.MediaItemFragment;
import com.pelvovik.model.ISortApi;

import java.util.ArrayList;

public class DataPageAdapter extends FragmentStateAdapter {
    /**
     * Holds the fragments in page order; the index into this list is the page position that every
     * method takes, and recycler empties it.
     */
    private final ArrayList<MediaItemFragment> fragments = new ArrayList<>();

    public DataPageAdapter(@NonNull FragmentActivity fragmentActivity, ArrayList<ISortApi> list,
                           String from_id, MediaItemFragment.OnSelectionListener listener) {
        super(fragmentActivity);
        for (int i = 0; i < list.size(); i++) {
            MediaItemFragment mediaItemFragment = MediaItemFragment.newInstance(from_id,
                    list.get(i));
            mediaItemFragment.setListener(listener);
            fragments.add(mediaItemFragment);
        }
    }

    /**
     * Both indexes are clamped into the list first, so setChecked(5, -1) on three pages pauses
     * page 2 and resumes page 0.
     */
    public void setChecked(int lastPosition, int position) {
        if (lastPosition < 0)
            lastPosition = 0;
        else if (lastPosition >= fragments.size())
            lastPosition = fragments.size() - 1;
        if (position < 0)
            position = 0;
        else if (position >= fragments.size())
            position = fragments.size() - 1;

        // Testing position is enough for both blocks: once it is in range the list is non-empty,
        // so the clamped lastPosition is valid too. With an empty list neither fragment is
        // touched.
        if (position >= 0 && position < fragments.size()) {
            Fragment tempFragment = fragments.get(lastPosition);
            if (tempFragment != null)
                tempFragment.onPause();
        }
        if (position >= 0 && position < fragments.size()) {
            Fragment tempFragment = fragments.get(position);
            if (tempFragment != null)
                tempFragment.onResume();
        }
    }


    public void scrollToPositionLast(int position) {
        if (position >= 0 && position < fragments.size())
            fragments.get(position).scrollToPositionLast();
    }

    public void scrollToPositionBegin(int position) {
        // Scrolling to the start is scrollToPosition with 0, under the same range check.
        scrollToPosition(position, 0);
    }

    public void scrollToPosition(int position, int result) {
        if (position >= 0 && position < fragments.size()) {
            fragments.get(position).scrollToPosition(result);
        }
    }


    public void recycler() {
        fragments.clear();
    }


    /**
     * Returns the instance built in the constructor rather than a new one, so an index past the
     * list throws from get.
     */
    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
