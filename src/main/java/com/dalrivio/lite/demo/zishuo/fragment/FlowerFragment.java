/*
 * Grid of subtitle flower-text presets, four per row. The list is built locally: a "none" item at
 * position 0, followed by 16 bundled asset entries. The first selection comes from the listener's
 * getInitFlower, so setListener must be called before the view is created. A tap on position 0
 * reports null, and any other tap reports that Flower.
 */
package com.dalrivio.lite.demo.zishuo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.R;
import com.pelvovik.adapter.FlowerAdapter;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.model.flower.Flower;

import java.util.ArrayList;

/**
 * 描       述：字幕花字
 */
public class FlowerFragment extends BaseFragment {
    public static final String DEFAULT = "-1";
    private RecyclerView mRvFlower;
    private FlowerAdapter mFlowerAdapter;
    private OnFlowerListener mListener;
    private Flower mFlower;

    public static FlowerFragment newInstance() {
        return new FlowerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.veliteuisdk_fragment_anim_subtitle_flower, container, false);
        init();
        return mRoot;
    }

    private void init() {
        mRvFlower = $(R.id.rvData);
        // Four columns per row, scrolling vertically.
        mRvFlower.setLayoutManager(new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));
        mFlowerAdapter = new FlowerAdapter(getContext());
        mFlowerAdapter.setOnItemClickListener((position, info) -> {
            if (mListener != null) {
                if (position == 0) {
                    mListener.onChangeFlower(null);
                } else {
                    mListener.onChangeFlower((Flower) info);
                }

            }
        });
        mRvFlower.setAdapter(mFlowerAdapter);
        if (mListener != null) {
            // Stored before getList, because getList ends by applying this value through setCheck.
            mFlower = mListener.getInitFlower();
        }
        getList();
    }

    private void getList() {
        ArrayList<Flower> list;
        list = new ArrayList<>();
        list.add(new Flower(R.drawable.vepub_none));
        // i runs from 1 to 16. For example, i = 3 gives the zip asset flower3.zip with preview
        // flower_3.png, plus the string "3".
        for (int i = 1; i < 17; i++) {
            list.add(new Flower("asset://flower/flower" + i + ".zip", "file:///android_asset/flower/flower_" + i + ".png", "0", String.valueOf(i)));
        }
        mFlowerAdapter.addAll(list, 0);
        setCheck(mFlower);
    }

    /**
     * Safe to call before the views exist: the flower is stored, the adapter update is skipped,
     * and getList applies the stored value later. A null flower selects the "none" item at 0, and
     * the list then scrolls to whichever item is checked.
     */
    public void setCheck(Flower flower) {
        mFlower = flower;
        if (mFlowerAdapter != null && mRvFlower != null) {
            if (flower == null) {
                mFlowerAdapter.setIndex(0);
            } else {
                mFlowerAdapter.setCheckItem(mFlower.getId());
            }
            mRvFlower.scrollToPosition(mFlowerAdapter.getChecked());
        }
    }

    public void setListener(OnFlowerListener listener) {
        mListener = listener;
    }

    public interface OnFlowerListener {
        void onChangeFlower(Flower imgPath);

        Flower getInitFlower();
    }
}
